/*
 * Checks two Finish outcomes of the wizard, each on a workspace created fresh before the test.
 * With an existing folder, Finish opens the database frame, whose icon, labels, Load tables button
 * and first driver entry are checked; pressing Run with no table selected raises an SWT error that
 * the base class collects, and the wizard stays open. With a folder that does not exist, Finish
 * reports that and the wizard also stays open.
 */
package org.pelsavio.middlegenide.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.eclipse.jface.wizard.WizardDialog;
import org.junit.Before;
import org.junit.Test;

public class MiddlegenIDENewWizardTest extends WizardTestCase {

	@Before
	public void setUp() throws Exception {
		createWorkspace();
	}

	@Test
	public void finishOpensDatabaseDialogAndRunNeedsTable() throws Throwable {
		WizardDialog dialog = finish("/demo", "build-hibernate.xml", new Runnable() {
			public void run() {
				Frame frame = (Frame) findWindow(FRAME, 20000);
				assertNotNull(frame);
				assertNotNull(frame.getIconImage());
				List labels = new ArrayList();
				List components = components(frame, JLabel.class);
				for (int i = 0; i < components.size(); i++) {
					labels.add(((JLabel) components.get(i)).getText());
				}
				assertTrue(labels.contains("Database URL:"));
				assertTrue(labels.contains("Catalog:"));
				assertNotNull(find(components(frame, javax.swing.AbstractButton.class), "Load tables"));
				JComboBox driver = (JComboBox) components(frame, JComboBox.class).get(0);
				assertEquals("sun.jdbc.odbc.JdbcOdbcDriver", ((Class) driver.getItemAt(0)).getName());
				// the bridge is a driver, which does not take the URL offered at first
				assertEquals("The driver does not accept this database URL.", loadTablesMessage(frame));
				click(frame, "Run");
			}
		});
		assertEquals("table is not selected", errorMessage);
		// A shell that is not disposed means Finish did not close the wizard; close releases it
		// before the next test.
		assertFalse(dialog.getShell().isDisposed());
		dialog.close();
	}

	@Test
	public void missingFolderKeepsWizardOpen() throws Throwable {
		WizardDialog dialog = finish("/nothere", "build-hibernate.xml", null);
		assertEquals("Container \"/nothere\" does not exist.", errorMessage);
		assertFalse(dialog.getShell().isDisposed());
		dialog.close();
	}
}
