package org.pelsavio.middlegenide.plugin;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in class. Eclipse creates it once with its descriptor, which finds the plug-in's own
 * resources.
 */
public class MiddlegenIDEPlugin extends Plugin {
	private static MiddlegenIDEPlugin plugin;

	public MiddlegenIDEPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		plugin = this;
	}

	public static MiddlegenIDEPlugin getDefault() {
		return plugin;
	}
}
