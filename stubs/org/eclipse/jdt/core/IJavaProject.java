/*
 * Stand-in for an Eclipse JDT Java project: a project with a .classpath file.
 */
package org.eclipse.jdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IJavaProject {

	IProject getProject();

	IPath getPath();

	IPackageFragmentRoot[] getAllPackageFragmentRoots() throws CoreException;

	IClasspathEntry[] readRawClasspath();

	void setRawClasspath(IClasspathEntry[] entries, IProgressMonitor monitor) throws CoreException;
}
