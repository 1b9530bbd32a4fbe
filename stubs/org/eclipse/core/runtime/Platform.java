/*
 * Stand-in for the Eclipse platform: the plug-ins that have been started, by id.
 */
package org.eclipse.core.runtime;

import java.util.HashMap;
import java.util.Map;

public class Platform {
	static Map plugins = new HashMap();

	public static Plugin getPlugin(String id) {
		return (Plugin) plugins.get(id);
	}
}
