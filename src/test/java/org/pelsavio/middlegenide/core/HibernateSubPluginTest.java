/*
 * Tests the hibernate sub-plugin without the wizard. One test runs main on its own thread, waits
 * up to ten seconds for a dialog holding a combo box, checks that the cascade starts on "all",
 * presses OK and expects main to end within ten more seconds. The other fills the properties the
 * generator reads by hand, names a driver subclass as the driver, and expects generate to fail
 * only after the mapping files exist.
 */
package org.pelsavio.middlegenide.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JComboBox;

import org.junit.Test;
import org.pelsavio.middlegenide.wizards.WizardTestCase;

public class HibernateSubPluginTest extends WizardTestCase {

	/** An HSQLDB driver under a class name that the dialect table does not hold. */
	public static class UnlistedDriver extends org.hsqldb.jdbcDriver {
		static {
			try {
				// The static block registers the driver with DriverManager as soon as the class is
				// loaded by name; a static initializer cannot throw a checked SQLException, so it
				// is wrapped.
				DriverManager.registerDriver(new UnlistedDriver());
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void mainOpensCascadeDialogAndEndsOnOk() throws Exception {
		Thread main = new Thread() {
			public void run() {
				// main waits on the dialog it opens, so it runs apart from the thread that answers
				// that dialog.
				HibernateSubPlugin.main(new String[0]);
			}
		};
		main.start();
		Window dialog = findWindow(JComboBox.class, 10000);
		assertEquals("all", ((JComboBox) components(dialog, JComboBox.class).get(0)).getSelectedItem());
		click(dialog, "OK");
		main.join(10000);
		assertFalse(main.isAlive());
	}

	@Test
	public void driverWithoutDialectFailsAfterMappingsAreWritten() throws Exception {
		createWorkspace();
		Properties p = new Properties();
		p.setProperty("basedir", ".");
		p.setProperty(GeneratorGUI.PROPERTY_URL, createDatabase());
		p.setProperty(GeneratorGUI.PROPERTY_DRIVER, UnlistedDriver.class.getName());
		p.setProperty(GeneratorGUI.PROPERTY_USERID, "sa");
		p.setProperty(GeneratorGUI.PROPERTY_PASSWORD, "");
		p.setProperty(GeneratorGUI.PROPERTY_SCHEMA, "PUBLIC");
		p.setProperty(GeneratorGUI.PROPERTY_CATALOG, "");
		p.setProperty(GeneratorGUI.PROPERTY_DRIVER_JAR, "");
		p.setProperty(GeneratorGUI.PROPERTY_PACKAGE, "org.example.dto");
		p.setProperty(GeneratorGUI.PROPERTY_OUTPUTDIR, "src");
		p.setProperty(GeneratorGUI.PROPERTY_LIBDIR, new File("target/plugins/net.sf.middlegen/lib").getAbsolutePath());
		p.setProperty(GeneratorGUI.PROPERTY_PLUGIN, "hibernate");
		// The table names are an Object array, which setProperty cannot hold, so put is used.
		p.put("tables", new Object[] { "CUSTOMER", "ORDERS" });
		SubPlugin plugin = SubPluginFactory.getSubPlugin("hibernate", p);
		plugin.setBuildFile(new File(project, "build.xml"));
		plugin.setDestDir(new File(project, "src"));
		plugin.init(new File("resource/template").getAbsolutePath());
		try {
			plugin.generate();
			fail();
		} catch (GeneratorException e) {
			// The failure message must name the driver class that had no dialect.
			assertTrue(e.getMessage(), e.getMessage().indexOf(UnlistedDriver.class.getName()) != -1);
		}
		// A mapping is on disk while hibernate.cfg.xml is not, so the failure comes between
		// writing the two.
		assertTrue(new File(project, "src/org/example/dto/Customer.hbm.xml").isFile());
		assertFalse(new File(project, "src/hibernate.cfg.xml").exists());
	}
}
