/*
 * Drives the wizard end to end twice against an HSQLDB file database. The first run chooses a jar
 * with two drivers through Browse, checks that a bad URL is refused, fills text fields by
 * position, selects both tables, changes the cascade to save-update and runs. It then checks the
 * mappings, hibernate.cfg.xml, the build file, a Hibernate jar under lib and the project
 * .classpath. The second run starts from the saved build file and checks that URL, driver and
 * cascade come back and that .classpath is left as it was. Each change to a Swing component goes
 * through the event thread.
 */
package org.pelsavio.middlegenide.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;
import org.pelsavio.middlegenide.core.HibernateSubPluginTest.UnlistedDriver;

public class GenerateMappingTest extends WizardTestCase {
	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	static void setText(final JTextField field, final String text) {
		// Swing components must be changed on the event dispatch thread; onEdt waits for it, so
		// the next step sees the new text.
		onEdt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/** Opens the Option dialog, checks the cascade it starts on, and chooses another. */
	static void chooseCascade(Window frame, String expected, final String cascade) {
		// A waiting click would not return while the modal Option dialog is open, so the next line
		// could never find it.
		clickLater(frame, "Option");
		Window options = findWindow(JComboBox.class, 10000);
		final JComboBox combo = (JComboBox) components(options, JComboBox.class).get(0);
		assertEquals(expected, combo.getSelectedItem());
		onEdt(new Runnable() {
			public void run() {
				combo.setSelectedItem(cascade);
			}
		});
		click(options, "OK");
		// Waiting for the dialog's action to end keeps the next click on the frame from racing it.
		waitClosed(options);
	}

	/** The HSQLDB jar with a second driver class after its own. */
	static File twoDriverJar(File hsqldb, File dir) throws Exception {
		File jar = new File(dir, "drivers.jar");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
		ZipInputStream in = new ZipInputStream(new FileInputStream(hsqldb));
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			// A new entry carrying only the name lets the output stream work out its own sizes and
			// CRC.
			out.putNextEntry(new ZipEntry(e.getName()));
			in.transferTo(out);
		}
		in.close();
		// The nested class keeps its $ because only dots are replaced: the result is
		// org/pelsavio/middlegenide/core/HibernateSubPluginTest$UnlistedDriver.class.
		String name = UnlistedDriver.class.getName().replace('.', '/') + ".class";
		out.putNextEntry(new ZipEntry(name));
		// The leading slash makes the lookup start at the class path root, not at the class's
		// package.
		UnlistedDriver.class.getResourceAsStream("/" + name).transferTo(out);
		out.close();
		return jar;
	}

	static void loadTables(Window frame) {
		click(frame, "Load tables");
		final JList table = (JList) components(frame, JList.class).get(0);
		// The database holds CUSTOMER and ORDERS, so two rows are expected, and interval 0..1
		// selects both.
		assertEquals(2, table.getModel().getSize());
		onEdt(new Runnable() {
			public void run() {
				table.setSelectionInterval(0, 1);
			}
		});
	}

	@Test
	public void generatesMappingsAndRerunsOnSavedSettings() throws Throwable {
		createWorkspace();
		final String url = createDatabase();
		// The HSQLDB jar is found through the driver class's code source, and the two-driver copy
		// is written into the workspace.
		final File jar = twoDriverJar(new File(org.hsqldb.jdbcDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI()), workspace);
		finish("/demo", "build-hibernate.xml", new Runnable() {
			public void run() {
				Window frame = findWindow(FRAME, 20000);
				List fields = components(frame, JTextField.class);
				clickLater(frame, "Browse...");
				Window browser = findWindow(JFileChooser.class, 10000);
				final JFileChooser chooser = (JFileChooser) components(browser, JFileChooser.class).get(0);
				onEdt(new Runnable() {
					public void run() {
						chooser.setSelectedFile(jar);
						chooser.approveSelection();
					}
				});
				waitClosed(browser);
				JComboBox driver = (JComboBox) components(frame, JComboBox.class).get(0);
				// The combo holds Class objects; with two drivers in the jar it is expected to
				// show HSQLDB's own, not the subclass.
				assertEquals(org.hsqldb.jdbcDriver.class.getName(), ((Class) driver.getSelectedItem()).getName());

				// a URL the driver does not accept
				setText((JTextField) fields.get(1), "jdbc:nothing:here");
				assertEquals("The driver does not accept this database URL.", loadTablesMessage(frame));

				setText((JTextField) fields.get(1), url);
				setText((JTextField) fields.get(3), "");
				setText((JTextField) fields.get(4), "PUBLIC");
				setText((JTextField) fields.get(6), "org.example.dto");
				loadTables(frame);
				// A new build file starts on cascade "all".
				chooseCascade(frame, "all", "save-update");
				click(frame, "Run");
			}
		});
		// errorMessage stays null when no SWT Error dialog appeared during Finish.
		assertEquals(null, errorMessage);
		File dto = new File(project, "src/org/example/dto");
		String customer = read(new File(dto, "Customer.hbm.xml"));
		assertTrue(customer.indexOf("cascade=\"save-update\"") != -1);
		// The ORDERS table is expected as Order.hbm.xml, its foreign key to CUSTOMER giving a
		// many-to-one.
		assertTrue(read(new File(dto, "Order.hbm.xml")).indexOf("<many-to-one") != -1);
		String cfg = read(new File(project, "src/hibernate.cfg.xml"));
		assertTrue(cfg.indexOf("net.sf.hibernate.dialect.HSQLDialect") != -1);
		assertTrue(cfg.indexOf(url) != -1);
		assertTrue(cfg.indexOf("<mapping resource=\"org/example/dto/Order.hbm.xml\"/>") != -1);
		String build = read(new File(project, "build-hibernate.xml"));
		// The cascade is kept in the build file, where the second run reads it back.
		assertTrue(build.indexOf("<property name=\"hibernate.cascade\" value=\"save-update\"/>") != -1);
		assertTrue(new File(project, "lib/hibernate-2.1.8.jar").isFile());
		final String classpath = read(new File(project, ".classpath"));
		assertTrue(classpath.indexOf("hibernate-2.1.8.jar") != -1);
		assertTrue(classpath.indexOf(jar.getName()) != -1);

		// the second run starts from the saved build file, with a property that has no value
		Files.write(new File(project, "build-hibernate.xml").toPath(),
			build.replaceFirst("\t<property ", "\t<property name=\"src.dir\" location=\"src\"/>\n\t<property ").getBytes("UTF-8"));
		finish("/demo", "build-hibernate.xml", new Runnable() {
			public void run() {
				Window frame = findWindow(FRAME, 20000);
				List fields = components(frame, JTextField.class);
				assertEquals(url, ((JTextField) fields.get(1)).getText());
				JComboBox driver = (JComboBox) components(frame, JComboBox.class).get(0);
				assertEquals(org.hsqldb.jdbcDriver.class.getName(), ((Class) driver.getSelectedItem()).getName());
				loadTables(frame);
				// The cascade now starts on save-update, read from the saved build file.
				chooseCascade(frame, "save-update", "save-update");
				click(frame, "Run");
			}
		});
		assertEquals(null, errorMessage);
		// An unchanged .classpath means entries already present were not added again.
		assertEquals(classpath, read(new File(project, ".classpath")));
	}
}
