/*
 * Stand-in for an Eclipse JDT package fragment root: a source folder or library of a project.
 */
package org.eclipse.jdt.core;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public interface IPackageFragmentRoot {

	IResource getCorrespondingResource();

	IJavaProject getJavaProject();

	boolean isArchive();

	IPath getPath();
}
