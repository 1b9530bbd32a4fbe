package org.pelsavio.middlegenide.wizards;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.eclipse.core.launcher.Main;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Opens the wizard as the launcher does, on a workspace with a Java project "demo", and acts
 * for the user in the SWT wizard and, from a second thread, in the Swing windows it opens.
 */
public abstract class WizardTestCase {
	protected static final String FRAME = "Database and Table Configuration";
	protected File workspace;
	protected File project;
	protected String errorMessage;
	private Throwable userFailure;

	protected void createWorkspace() throws Exception {
		// Surefire's basedir property would become the base folder of the generated Ant build.
		System.clearProperty("basedir");
		workspace = Files.createTempDirectory("workspace").toFile();
		project = new File(workspace, "demo");
		new File(project, "src").mkdirs();
		FileWriter w = new FileWriter(new File(project, ".classpath"));
		w.write("<classpath>\n\t<classpathentry kind=\"src\" path=\"src\"/>\n</classpath>\n");
		w.close();
	}

	/** An HSQLDB file database with two tables joined by a foreign key; returns its URL. */
	protected String createDatabase() throws Exception {
		String url = "jdbc:hsqldb:file:" + new File(workspace, "db/shop").getAbsolutePath();
		Class.forName("org.hsqldb.jdbcDriver");
		Connection con = DriverManager.getConnection(url, "sa", "");
		Statement stmt = con.createStatement();
		stmt.execute("CREATE TABLE CUSTOMER (ID INTEGER PRIMARY KEY, NAME VARCHAR(40))");
		stmt.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER_ID INTEGER,"
			+ " FOREIGN KEY (CUSTOMER_ID) REFERENCES CUSTOMER(ID))");
		stmt.execute("SHUTDOWN");
		con.close();
		return url;
	}

	/**
	 * Opens the wizard, fills its page and presses Finish while user acts in the Swing windows.
	 * Returns the wizard dialog, which stays open when Finish failed; an error dialog is closed
	 * and its message kept in errorMessage.
	 */
	protected WizardDialog finish(String folder, String fileName, final Runnable user) throws Throwable {
		WizardDialog dialog = Main.createWizardDialog(new String[] { workspace.getPath(), "/demo" });
		dialog.setBlockOnOpen(false);
		dialog.open();
		List texts = controls(dialog.getShell(), Text.class);
		((Text) texts.get(0)).setText(folder);
		((Text) texts.get(1)).setText(fileName);

		final Display display = Display.getCurrent();
		errorMessage = null;
		userFailure = null;
		Runnable closer = new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					if ("Error".equals(shells[i].getText())) {
						errorMessage = ((Label) controls(shells[i], Label.class).get(1)).getText();
						shells[i].close();
						return;
					}
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, closer);
		Thread thread = new Thread() {
			public void run() {
				try {
					if (user != null) {
						user.run();
					}
				} catch (Throwable t) {
					userFailure = t;
					// Closing the frame ends the wizard's wait for it.
					Window frame = findWindow(FRAME, 0);
					if (frame != null) {
						frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
					}
				}
			}
		};
		thread.start();
		Button finish = (Button) find(controls(dialog.getShell(), Button.class), "&Finish");
		finish.notifyListeners(SWT.Selection, null);
		thread.join();
		display.timerExec(-1, closer);
		if (userFailure != null) {
			throw userFailure;
		}
		return dialog;
	}

	static List controls(Control control, Class type) {
		List list = new ArrayList();
		if (type.isInstance(control)) {
			list.add(control);
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			Control[] children = ((org.eclipse.swt.widgets.Composite) control).getChildren();
			for (int i = 0; i < children.length; i++) {
				list.addAll(controls(children[i], type));
			}
		}
		return list;
	}

	static Object find(List buttons, String text) {
		for (int i = 0; i < buttons.size(); i++) {
			Object b = buttons.get(i);
			if (text.equals(b instanceof Button ? ((Button) b).getText() : ((AbstractButton) b).getText())) {
				return b;
			}
		}
		return null;
	}

	/** Swing components of a type in the order they were added. */
	public static List components(Component c, Class type) {
		List list = new ArrayList();
		if (type.isInstance(c)) {
			list.add(c);
		}
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++) {
				list.addAll(components(children[i], type));
			}
		}
		return list;
	}

	/** Waits for a showing frame of that title, or a showing dialog that holds a component of that class. */
	public static Window findWindow(Object titleOrType, long timeout) {
		long end = System.currentTimeMillis() + timeout;
		do {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				Window w = windows[i];
				if (w.isShowing() && (titleOrType instanceof Class
					? w instanceof Dialog && !components(w, (Class) titleOrType).isEmpty()
					: w instanceof Frame && titleOrType.equals(((Frame) w).getTitle()))) {
					return w;
				}
			}
			sleep(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	public static void click(Container c, String text) {
		final AbstractButton button = (AbstractButton) find(components(c, AbstractButton.class), text);
		onEdt(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Clicks a button whose action opens a modal dialog, without waiting for it. */
	public static void clickLater(Container c, String text) {
		final AbstractButton button = (AbstractButton) find(components(c, AbstractButton.class), text);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Presses Load tables where that fails, closes the message it shows and returns it. */
	public static Object loadTablesMessage(Window frame) {
		clickLater(frame, "Load tables");
		JOptionPane pane = (JOptionPane) components(findWindow(JOptionPane.class, 10000), JOptionPane.class).get(0);
		pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
		return pane.getMessage();
	}

	/** Waits until a modal window is gone and the action that opened it has ended. */
	public static void waitClosed(Window window) {
		while (window.isShowing()) {
			sleep(100);
		}
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	public static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
