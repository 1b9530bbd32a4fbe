/*
 * Stand-in for Eclipse JDT's classpath entries: the kind and path of a classpathentry.
 */
package org.eclipse.jdt.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

class ClasspathEntry implements IClasspathEntry {
	String kind;
	String path;

	ClasspathEntry(String kind, String path) {
		this.kind = kind;
		this.path = path;
	}

	public IPath getPath() {
		return new Path(path);
	}
}
