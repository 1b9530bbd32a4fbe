/*
 * Stand-in for the Eclipse 2.x plug-in class: built with its descriptor, it becomes the plug-in
 * that Platform.getPlugin gives for that id.
 */
package org.eclipse.core.runtime;

public class Plugin {
	private IPluginDescriptor descriptor;

	public Plugin(IPluginDescriptor descriptor) {
		this.descriptor = descriptor;
		Platform.plugins.put(descriptor.getUniqueIdentifier(), this);
	}

	public IPluginDescriptor getDescriptor() {
		return descriptor;
	}
}
