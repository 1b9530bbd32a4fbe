/*
 * Builds a two-column grid with a labelled single-line text field for the target folder and
 * another for the build file name, and fills both once when createControl runs. The folder comes
 * from the first element of a structured selection: a container gives its own full path and any
 * other resource its parent's path, while an empty or non-resource selection leaves the folder
 * blank. The name always starts as build.xml. The two getters read the text fields, so they can
 * only be called after createControl.
 */
package org.pelsavio.middlegenide.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the folder that holds the build file and for the build file's name. The folder starts
 * as the selected resource's folder.
 */
public class MiddlegenIDENewWizardPage extends WizardPage {
	private Text containerText;
	private Text fileText;
	private ISelection selection;

	public MiddlegenIDENewWizardPage(ISelection selection) {
		super("wizardPage");
		setTitle("Hibernate Mapping Files");
		setDescription("Creates an Ant build file that generates Hibernate mapping files from a database.");
		this.selection = selection;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout(layout);

		new Label(container, SWT.NULL).setText("&Folder:");
		containerText = new Text(container, SWT.BORDER | SWT.SINGLE);
		containerText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(container, SWT.NULL).setText("&Build file name:");
		fileText = new Text(container, SWT.BORDER | SWT.SINGLE);
		fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		initialize();
		setControl(container);
	}

	private void initialize() {
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj instanceof IResource) {
				IPath path = ((IResource) obj).getFullPath();
				// A selected file /demo/src/A.java gives /demo/src; a selected project /demo stays
				// /demo.
				if (!(obj instanceof IContainer)) {
					path = path.removeLastSegments(1);
				}
				containerText.setText(path.toString());
			}
		}
		fileText.setText("build.xml");
	}

	public String getContainerName() {
		return containerText.getText();
	}

	public String getFileName() {
		return fileText.getText();
	}
}
