/*
 * Stand-in for Eclipse JDT's package fragment roots: a src or lib entry of a project's .classpath.
 */
package org.eclipse.jdt.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

class PackageFragmentRoot implements IPackageFragmentRoot {
	private JavaProject project;
	private ClasspathEntry entry;

	PackageFragmentRoot(JavaProject project, ClasspathEntry entry) {
		this.project = project;
		this.entry = entry;
	}

	public IResource getCorrespondingResource() {
		return ResourcesPlugin.getWorkspace().getRoot().findMember(getPath());
	}

	public IJavaProject getJavaProject() {
		return project;
	}

	public boolean isArchive() {
		return entry.kind.equals("lib");
	}

	/** Paths in .classpath are relative to the project unless they start with a slash. */
	public IPath getPath() {
		IPath path = entry.getPath();
		return path.isAbsolute() ? path : project.getPath().append(path);
	}
}
