/*
 * Hibernate generator plugin. The constructor sets the jar directory and defaults
 * hibernate_cascade to "all". configure shows a modal dialog for the cascade mode and writes the
 * choice back to the properties. generate merges the build template into buildFile and runs Ant,
 * then collects the .hbm.xml files under destDir as relative paths. It looks up the dialect by the
 * driver class name and merges hibernate.cfg.xml into destDir; any failure is rethrown as
 * GeneratorException.
 */
package org.pelsavio.middlegenide.core;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HibernateSubPlugin extends SubPlugin {

	private JDialog dialog = null;
	private JComboBox cascade = null;
	private static final String HIBERNATE_CASCADE = "hibernate_cascade";
	private static final String BUILD_TEMPLATE = "build-hibernate.xml.vm";
	private static final String CFG_TEMPLATE = "hibernate.cfg.xml.vm";
	private static final String RESOURCE = "resource/hibernate-jars";
	private static ResourceBundle rb =
		ResourceBundle.getBundle(
			"org.pelsavio.middlegenide.core.hibernate-dialect");
	/**
	 * Shared by every recursive findHbmFiles call, which append to it; the same list is returned
	 * and stored as "mapping".
	 */
	ArrayList hbmFiles = new ArrayList();

	public HibernateSubPlugin(Properties property) {
		jarDir = RESOURCE;
		this.property = property;
		String c = property.getProperty(HIBERNATE_CASCADE);
		if (c == null) {
			property.setProperty(HIBERNATE_CASCADE, "all");
		}
	}

	public void generate() throws GeneratorException {
		try {
			mergeTemplate( BUILD_TEMPLATE, buildFile);
			runAnt();
			setProperty("mapping", findHbmFiles());
			String driver =
				(String) getProperty(GeneratorGUI.PROPERTY_DRIVER);
			// A driver class name with no entry in the dialect bundle throws
			// MissingResourceException, which the catch below wraps.
			String dialect = rb.getString(driver);
			setProperty("dialect",dialect);
			mergeTemplate(
				CFG_TEMPLATE,
				new File(destDir.getAbsolutePath() + "/hibernate.cfg.xml"));
		} catch (Exception e) {
			throw new GeneratorException(e);
		}
	}

	/**
	 * show blocks because the dialog is modal, so the lines after it run once the dialog closes,
	 * whether by OK or the window's close box. Either way the visible cascade choice is copied
	 * into p.
	 */
	public void configure(Properties p) {
		dialog = new JDialog();
		dialog.setResizable(true);
		dialog.setSize(200, 120);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel();
		panel.setLayout(gridbag);

		constraints.anchor = GridBagConstraints.NORTHWEST;

		setLocation(constraints, 0, 0, 3, 1);
		JLabel l = new JLabel("Hibernate Configuration");
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		setLocation(constraints, 0, 1, 1, 1);
		l = new JLabel("Cascade:");
		gridbag.setConstraints(l, constraints);
		panel.add(l);

		setLocation(constraints, 1, 1, 2, 1);

		cascade =
			new JComboBox(
				new String[] {
					"all",
					"save-update",
					"delete",
					"all-delete-orphan",
					"none" });
		String c = p.getProperty(HIBERNATE_CASCADE);
		// For a value not in the list, the combo keeps its first item, "all".
		cascade.setSelectedItem(c);
		gridbag.setConstraints(cascade, constraints);
		panel.add(cascade);

		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setProperty(
					HIBERNATE_CASCADE,
					cascade.getSelectedItem());
				if (dialog != null) {
					dialog.dispose();
				}
			}

		});
		setLocation(constraints, 0, 2, 1, 1);
		gridbag.setConstraints(ok, constraints);
		panel.add(ok);
		dialog.getContentPane().add(panel, BorderLayout.WEST);
		dialog.setModal(true);
		dialog.show();
		dialog = null;
		p.setProperty(
			HIBERNATE_CASCADE,
			(String) cascade.getSelectedItem());
	}

	ArrayList findHbmFiles() {
		return findHbmFiles(destDir);
	}

	/**
	 * Walks dir recursively and adds each file whose name ends in .hbm.xml, as a path relative to
	 * destDir with forward slashes. listFiles returns null when dir is not a readable directory,
	 * so destDir must exist before this runs.
	 */
	ArrayList findHbmFiles(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				findHbmFiles(files[i]);
			} else if (files[i].isFile()) {
				String name = files[i].getName();
				// Matches only at the end of the name; for Foo.hbm.xml (length 11) the search
				// starts at index 3, where the suffix is found.
				if (name.indexOf(".hbm.xml", name.length() - ".hbm.xml".length()) != -1) {
					String path = files[i].getAbsolutePath();
					// Cuts the destDir prefix and its separator, so /out/com/x/Foo.hbm.xml under
					// /out becomes com/x/Foo.hbm.xml.
					path = path.substring(
						destDir.getAbsolutePath().length()+1,
						path.length()).replace(
						'\\',
						'/');
					hbmFiles.add(path);
				}
			}
		}
		return hbmFiles;
	}

	public static void main(String[] args) {
		// With empty properties the constructor sets cascade to "all" before the dialog opens.
		HibernateSubPlugin p =
			new HibernateSubPlugin(new Properties());
		p.configure();
	}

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

}
