/*
 * Stand-in for an Eclipse JDT classpath entry: one classpathentry of a project's .classpath.
 */
package org.eclipse.jdt.core;

import org.eclipse.core.runtime.IPath;

public interface IClasspathEntry {

	IPath getPath();
}
