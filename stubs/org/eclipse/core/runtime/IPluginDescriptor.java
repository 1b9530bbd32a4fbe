/*
 * Stand-in for the Eclipse 2.x plug-in descriptor: a plug-in's id and its folder.
 */
package org.eclipse.core.runtime;

import java.net.URL;

public interface IPluginDescriptor {

	String getUniqueIdentifier();

	/**
	 * Returns a file: URL of path inside the plug-in's folder, or null where nothing is there.
	 */
	URL find(IPath path);
}
