/*
 * Stand-in for the Eclipse host: starts the plug-in that plugin.xml in the current folder names,
 * with the net.sf.middlegen plug-in beside it, and opens the New wizard it registers.
 * Arguments: the workspace folder, then the selected resource (such as /demo), if any.
 */
package org.eclipse.core.launcher;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.PluginDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Main {

	public static void main(String[] args) throws Exception {
		createWizardDialog(args).open();
		System.exit(0);
	}

	public static WizardDialog createWizardDialog(String[] args) throws Exception {
		// JFace resources need the display of the UI thread
		Display.getDefault();
		File home = new File(System.getProperty("user.dir"));
		ResourcesPlugin.setWorkspace(new File(args[0]).getAbsoluteFile());
		new Plugin(new PluginDescriptor("net.sf.middlegen", new File(home, "target/plugins/net.sf.middlegen")));

		Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new File(home, "plugin.xml")).getDocumentElement();
		Class.forName(plugin.getAttribute("class"))
			.getConstructor(new Class[] { IPluginDescriptor.class })
			.newInstance(new Object[] { new PluginDescriptor(plugin.getAttribute("id"), home) });

		INewWizard wizard = null;
		NodeList extensions = plugin.getElementsByTagName("extension");
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			if (extension.getAttribute("point").equals("org.eclipse.ui.newWizards")) {
				Element element = (Element) extension.getElementsByTagName("wizard").item(0);
				wizard = (INewWizard) Class.forName(element.getAttribute("class")).newInstance();
			}
		}
		StructuredSelection selection = StructuredSelection.EMPTY;
		if (args.length > 1 && args[1].length() > 0) {
			IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(args[1]));
			if (resource != null) {
				selection = new StructuredSelection(resource);
			}
		}
		wizard.init(null, selection);
		return new WizardDialog(null, wizard);
	}
}
