/*
 * Stand-in for Eclipse's plug-in descriptor: a plug-in of the given id in the given folder.
 */
package org.eclipse.core.runtime;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class PluginDescriptor implements IPluginDescriptor {
	private String id;
	private File folder;

	public PluginDescriptor(String id, File folder) {
		this.id = id;
		this.folder = folder;
	}

	public String getUniqueIdentifier() {
		return id;
	}

	public URL find(IPath path) {
		File file = new File(folder, path.toString());
		if (!file.exists()) {
			return null;
		}
		try {
			return file.toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
