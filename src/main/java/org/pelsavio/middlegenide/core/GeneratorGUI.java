/*
 * Shows a Swing form for the JDBC jar, driver, connection, schema, catalog, tables, package,
 * output directory and plugin, and returns the chosen values as properties. runGUI fills the form
 * from the caller's Properties, keeps that same object as the shared prop field, and then polls
 * the volatile close flag until Run or closing the window calls setupProperties and sets the flag.
 * loadJar builds a JarClassLoader and fills the driver list with the jar's Driver classes. Load
 * Table instantiates the selected driver, connects and lists the tables. The selected SubPlugin
 * edits the same prop object through its options dialog, and readBuildFile parses a build file
 * into properties with BuildXMLHandler.
 */
package org.pelsavio.middlegenide.core;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class GeneratorGUI extends JFrame implements ActionListener {

	// middlegen system properties set by each plugin middlegen core.
	public static final String PROPERTY_USERID = "database_userid";
	/**
	 * The keys use underscores because BuildXMLHandler turns dots in build-file property names
	 * into underscores, so a build property database.url is stored under database_url.
	 */
	public static final String PROPERTY_URL = "database_url";
	public static final String PROPERTY_PASSWORD = "database_password";
	public static final String PROPERTY_SCHEMA = "database_schema";
	public static final String PROPERTY_CATALOG = "database_catalog";
	public static final String PROPERTY_DRIVER = "database_driver";
	public static final String PROPERTY_DRIVER_JAR = "jdbc_jar";
	public static final String PROPERTY_PACKAGE = "package";
	public static final String PROPERTY_LIBDIR = "lib_dir";
	public static final String PROPERTY_OUTPUTDIR = "dest_dir";
	public static final String PROPERTY_BASEDIR = "basedir";
	public static final String PROPERTY_PLUGIN = "plugin";
	
	private static final String MIDDLEGEN_BUILD_FILE =
		"file:middlegen-build.xml";
	private static final String MIDDLEGEN_LIBDIR= "file:middlegen-lib";


	/**
	 * Written by listeners on the event dispatch thread and read by the polling loop in runGUI;
	 * volatile makes the write visible to that loop.
	 */
	volatile boolean close = false;

	private JTextField jar = null;

	private JButton browse = null;

	private JComboBox driver = null;

	private JTextField uri = null;

	private JTextField userName = null;

	private JPasswordField password = null;

	private JTextField catalog = null;

	private JTextField schema = null;

	private JButton loadTable = null;

	private JTextField pkg = null;

	private JTextField destDir = null;

	private JList table;

	/**
	 * Replaced on each loadJar call, and runGUI loads the saved driver class through it, so it
	 * stays null until a jar has been loaded.
	 */
	private JarClassLoader classLoader;

	private JComboBox pluginSelector = null;

	private JButton detail = null;

	private JButton run = null;

	/**
	 * Name passed to SubPluginFactory at start and restored in the selector when another choice
	 * yields no plugin; no shown code changes it.
	 */
	private String currentPlugin = "hibernate";

	/**
	 * runGUI replaces this with the caller's object, so every put here and in the plugin dialogs
	 * lands in the object that runGUI returns.
	 */
	private Properties prop = new Properties();

	private static ResourceBundle rb =
		ResourceBundle.getBundle("org.pelsavio.middlegenide.core.ResourceMessages");

	private String buildFile;

	/**
	 * Set by setupProperties or by the window-closing handler, then rethrown by runGUI once the
	 * window is closed; runGUI clears it on entry.
	 */
	public GeneratorException exception = null;

	/**
	 * Receives the options button; it is swapped only when SubPluginFactory returns a non-null
	 * plugin for the selector's choice.
	 */
	private SubPlugin plugin;

	/**
	 * Constructor for GeneratorGUI.
	 */
	public GeneratorGUI() {
		super("Database and Table Configuration");
		setIconImage(
			new ImageIcon(GeneratorGUI.class.getResource("m.gif")).getImage());
	}

	/**
	 * Sets only the cell and span, so fields such as fill keep their last value and every
	 * component in runGUI keeps BOTH fill.
	 */
	public static void setLocation(
		GridBagConstraints c,
		int x,
		int y,
		int width,
		int height) {
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = width;
		c.gridheight = height;
	}

	/**
	 * Fills defaults only for keys that are absent; an existing value, even an empty one, is kept.
	 */
	static void initProperties(Properties p) {
		if (p.getProperty(PROPERTY_USERID) == null) {
			p.setProperty(PROPERTY_USERID, "sa");
		}
		if (p.getProperty(PROPERTY_PASSWORD) == null) {
			p.setProperty(PROPERTY_PASSWORD, "admin");
		}
		if (p.getProperty(PROPERTY_URL) == null) {
			p.setProperty(PROPERTY_URL, "jdbc:[protocol]:[database]");
		}
		if(p.getProperty(PROPERTY_PACKAGE)==null) {
			p.setProperty(PROPERTY_PACKAGE,"org.pelsavio.dto");
		}
	}

	/**
	 * Blocks the calling thread until Run is pressed or the window is closed, then returns p with
	 * the form values written into it. It throws the GeneratorException recorded by
	 * setupProperties, for example when no table is selected.
	 */
	public Properties runGUI(URL libdir,Properties p) throws ClassNotFoundException,GeneratorException {
		exception = null;
		prop = p;
		initProperties(p);
		// Only the path part of the URL is kept, e.g. file:/opt/lib gives /opt/lib.
		p.setProperty(PROPERTY_LIBDIR,libdir.getFile());
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(gridbag);

		constraints.fill = GridBagConstraints.BOTH;

		JLabel l = new JLabel("JDBC Jar:");
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		// Labels sit in column 0, inputs span columns 1 and 2, and buttons use column 3; each
		// gridy value below is one form row.
		setLocation(constraints, 1, 0, 2, 1);
		jar = new JTextField(prop.getProperty(PROPERTY_DRIVER_JAR), 15);
		gridbag.setConstraints(jar, constraints);
		panel.add(jar);

		setLocation(constraints, 3, 0, 1, 1);
		browse = new JButton(rb.getString("jdbc_browse"));
		browse.addActionListener(this);
		gridbag.setConstraints(browse, constraints);
		panel.add(browse);

		setLocation(constraints, 0, 1, 1, 1);
		l = new JLabel(rb.getString("database_driver"));
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		setLocation(constraints, 1, 1, 2, 1);
		Class cls = null;

		// The ODBC bridge class is the starting choice, and Class.forName throws
		// ClassNotFoundException when it is absent, which runGUI passes on.
		driver = new JComboBox(new Class[] { Class.forName("sun.jdbc.odbc.JdbcOdbcDriver")});
		if (prop.getProperty(PROPERTY_DRIVER_JAR) != null) {
			// loadJar clears this list and refills it with the jar's drivers plus the ODBC bridge.
			loadJar(new File(prop.getProperty(PROPERTY_DRIVER_JAR)));
		}

		if (prop.getProperty(PROPERTY_DRIVER) != null) {
			try {
				// The saved driver class comes through the jar's loader; it is removed and then
				// added so that it appears once and can be selected. Any failure is printed and
				// the list stays as it was.
				cls = classLoader.loadClass(prop.getProperty(PROPERTY_DRIVER));
				driver.removeItem(cls);
				driver.addItem(cls);
				driver.setSelectedItem(cls);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		gridbag.setConstraints(driver, constraints);
		panel.add(driver);

		setLocation(constraints, 0, 2, 1, 1);
		l = new JLabel(rb.getString("database_uri"));
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		setLocation(constraints, 1, 2, 2, 1);
		uri = new JTextField(prop.getProperty(PROPERTY_URL), 30);
		gridbag.setConstraints(uri, constraints);
		panel.add(uri);

		setLocation(constraints, 0, 3, 1, 1);
		l = new JLabel(rb.getString("database_user"));
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		setLocation(constraints, 1, 3, 2, 1);
		userName = new JTextField(prop.getProperty(PROPERTY_USERID));
		gridbag.setConstraints(userName, constraints);
		panel.add(userName);

		setLocation(constraints, 0, 4, 1, 1);
		l = new JLabel(rb.getString("database_password"));
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		setLocation(constraints, 1, 4, 2, 1);
		password = new JPasswordField(prop.getProperty(PROPERTY_PASSWORD));
		gridbag.setConstraints(password, constraints);
		panel.add(password);

		setLocation(constraints, 0, 5, 1, 1);
		l = new JLabel(rb.getString("database_schema"));
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		setLocation(constraints, 1, 5, 2, 1);
		schema = new JTextField(prop.getProperty(PROPERTY_SCHEMA));
		gridbag.setConstraints(schema, constraints);
		panel.add(schema);

		setLocation(constraints, 0, 6, 1, 1);
		l = new JLabel(rb.getString("database_category"));
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		setLocation(constraints, 1, 6, 2, 1);
		catalog = new JTextField(prop.getProperty(PROPERTY_CATALOG));
		gridbag.setConstraints(catalog, constraints);
		panel.add(catalog);

		setLocation(constraints, 0, 7, 1, 1);
		loadTable = new JButton(rb.getString("loadtable"));
		loadTable.addActionListener(this);
		gridbag.setConstraints(loadTable, constraints);
		panel.add(loadTable);

		setLocation(constraints, 0, 8, 3, 1);
		// Two blank rows hold the list's space until Load Table replaces them with real table
		// names.
		Vector v = new Vector();
		v.add(" ");
		v.add(" ");
		table = new JList(v);
		JScrollPane sp = new JScrollPane(table);
		sp.setAutoscrolls(false);
		gridbag.setConstraints(sp, constraints);
		panel.add(sp);

		setLocation(constraints, 0, 9, 1, 1);
		l = new JLabel(rb.getString("package"));
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		setLocation(constraints, 1, 9, 2, 1);
		pkg = new JTextField(prop.getProperty(PROPERTY_PACKAGE));
		gridbag.setConstraints(pkg, constraints);
		panel.add(pkg);

		setLocation(constraints, 0, 10, 1, 1);
		l = new JLabel(rb.getString("directory"));
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		setLocation(constraints, 1, 10, 2, 1);
		destDir = new JTextField(prop.getProperty(PROPERTY_OUTPUTDIR));
		gridbag.setConstraints(destDir, constraints);
		panel.add(destDir);

		setLocation(constraints, 0, 11, 1, 1);
		l = new JLabel(rb.getString("plugin"));
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		setLocation(constraints, 1, 11, 2, 1);
		pluginSelector = new JComboBox(new String[] { "hibernate", "cmp2.0(not available)" });
		gridbag.setConstraints(pluginSelector, constraints);
		panel.add(pluginSelector);
		pluginSelector.addActionListener(this);
		plugin = SubPluginFactory.getSubPlugin(currentPlugin, prop);

		setLocation(constraints, 3, 11, 1, 1);
		detail = new JButton(rb.getString("option"));
		gridbag.setConstraints(detail, constraints);
		panel.add(detail);
		detail.addActionListener(this);

		setLocation(constraints, 0, 12, 1, 1);
		run = new JButton(rb.getString("run"));
		gridbag.setConstraints(run, constraints);
		panel.add(run);
		run.addActionListener(this);

		// Closing the window saves the form just as Run does, so a missing table selection still
		// reaches runGUI as an exception.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				try {
					setupProperties();
				} catch (Exception ex) {
					exception = new GeneratorException(ex);
				}
				dispose();
				close = true;
			}
		});

		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
		setVisible(true);

		// block until the window is closed or run is pressed
		while (!close) {
			// Polling must run off the event dispatch thread, because the listeners that set close
			// run there and calling runGUI on that thread would never return.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The flag is reset so that a later runGUI call on this frame blocks again.
		close= false;
		// Set when no table was selected or when saving the form failed.
		if(exception!=null) {
			throw exception;
		}
		return prop;
	}

	/**
	 * With no table selected, only exception is set and prop is left unchanged; otherwise the form
	 * values are copied into prop.
	 */
	protected void setupProperties() {
		Object[] o = table.getSelectedValues();
		if (o == null || o.length == 0) {
			exception = new GeneratorException("table is not selected");
		} else {
			// Stored as an Object[] of table names through Hashtable.put, so getProperty("tables")
			// returns null, and readers must use get.
			prop.put("tables", table.getSelectedValues());
			prop.put(PROPERTY_BASEDIR,prop.getProperty(PROPERTY_BASEDIR));
			prop.put(PROPERTY_DRIVER_JAR, jar.getText());
			// The list items are Class objects; the fully qualified name stored here is also the
			// key that HibernateSubPlugin uses to look up the dialect.
			prop.put(
				PROPERTY_DRIVER,
				((Class) driver.getSelectedItem()).getName());
			prop.put(PROPERTY_URL, uri.getText());
			prop.put(PROPERTY_USERID, userName.getText());
			prop.put(PROPERTY_PASSWORD, password.getText());
			prop.put(PROPERTY_SCHEMA, schema.getText());
			prop.put(PROPERTY_CATALOG, catalog.getText());
			prop.put(PROPERTY_PACKAGE, pkg.getText());
			prop.put(PROPERTY_OUTPUTDIR, destDir.getText());
			prop.put(PROPERTY_LIBDIR,prop.getProperty(PROPERTY_LIBDIR));
			// Stores the selector's String, for example "hibernate".
			prop.put(PROPERTY_PLUGIN,pluginSelector.getSelectedItem());
		}
	}

	/**
	 * Shows the path, replaces classLoader with one for that jar, and rebuilds the driver list
	 * from the jar's java.sql.Driver implementations, with the ODBC bridge appended last. Failures
	 * are printed and can leave the list partly filled.
	 */
	private void loadJar(File theFile) {
		jar.setText(theFile.getPath());
		try {
			classLoader =
				new JarClassLoader(new URL("file:///" + theFile.getPath()));
			List list = classLoader.getJDBCDriverClass(jar.getText());
			driver.removeAllItems();
			for (int i = 0; i < list.size(); i++) {
				Class cls = (Class) list.get(i);
				driver.addItem(cls);
			}
			driver.addItem(Class.forName("sun.jdbc.odbc.JdbcOdbcDriver"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Returns the build file's property values with underscored names, or an empty Properties
	 * after printing the error if reading or parsing fails.
	 */
	public static Properties readBuildFile(File buildFile) {
		try {
			InputSource source =
				new InputSource(new FileInputStream(buildFile));
			BuildXMLHandler handler = new BuildXMLHandler();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(source, handler);
			return handler.getProperties();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Properties();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Dispatches on the source component: browse, load tables, run, plugin choice or plugin
		// options.
		Object widget = e.getSource();
		if (widget == browse) {
			JFileChooser chooser = new JFileChooser();
			// JFileChooser uses the parent directory when it is given a file, so the dialog opens
			// next to the current jar.
			chooser.setCurrentDirectory(new File(jar.getText()));
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.setMultiSelectionEnabled(false);
			int retval = chooser.showDialog(null,null);
			if (retval == JFileChooser.APPROVE_OPTION) {
				File theFile = chooser.getSelectedFile();
				loadJar(theFile);
			}
		} else if (widget == loadTable) {
			try {
				Class c = (Class) driver.getSelectedItem();
				// The driver is created and called directly rather than registered with
				// DriverManager, so classes from the jar's own loader can be used.
				Driver d = (Driver) c.newInstance();
				Properties p = new Properties();
				p.setProperty("user", userName.getText());
				p.setProperty("password", password.getText());
				// Under the JDBC contract, connect returns null when the driver does not accept
				// the URL; that case is reported through the error_connection message.
				Connection con = d.connect(uri.getText(), p);
				if (con != null) {
					DatabaseMetaData meta = con.getMetaData();
					String catalogStr = catalog.getText();
					String schemaStr = schema.getText();
					// An empty catalog or schema becomes null, so that field does not narrow the
					// search; "%" matches every table name and a null type array matches all
					// types.
					ResultSet tables =
						meta.getTables(
							catalogStr.length() == 0 ? null : catalogStr,
							schemaStr.length() == 0 ? null : schemaStr,
							"%",
							null);
					Vector vec = new Vector();
					while (tables.next()) {
						// Only entries of type TABLE are kept, so views and system tables are left
						// out of the list.
						if ("TABLE"
							.equals(tables.getString("TABLE_TYPE"))) {
							vec.add(tables.getString("table_name"));
						}
					}
					table.setListData(vec);
					tables.close();
					// When the HSQLDB driver is selected, a SHUTDOWN statement is sent before the
					// connection is closed.
					if (c.getName().equals("org.hsqldb.jdbcDriver")) {
						Statement stmt = con.createStatement();
						stmt.executeUpdate("SHUTDOWN;");
						stmt.close();
					}
					con.close();
				} else {
					throw new Exception(rb.getString("error_connection"));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null,ex.getMessage());
			}
		} else if (widget == run) {
			try {
				// Saves the form, closes the window and releases the loop in runGUI; an unselected
				// table is reported by runGUI, not here.
				setupProperties();
				dispose();
				close = true;
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		} else if (widget == pluginSelector) {
			String selectedItem = (String) pluginSelector.getSelectedItem();
			// A null from the factory means the choice is unsupported, so the selector goes back
			// to currentPlugin and plugin keeps its old value.
			SubPlugin p = SubPluginFactory.getSubPlugin(selectedItem,prop);
			if(p==null) {
				pluginSelector.setSelectedItem(currentPlugin);
				JOptionPane.showMessageDialog(null,selectedItem+" is not supported.");
			} else{
				plugin = p;
			}
		} else if (widget == detail) {
			// The plugin's dialog writes its options into the shared prop object.
			plugin.configure(prop);
		}
	}
}
