/*
 * Stand-in for an Eclipse workspace resource: a file or folder under the workspace folder.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IResource {
	int DEPTH_INFINITE = 2;

	boolean exists();

	String getName();

	/** The workspace path, /project/... */
	IPath getFullPath();

	/** The file system path. */
	IPath getLocation();

	IProject getProject();

	void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
}
