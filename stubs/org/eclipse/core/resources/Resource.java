/*
 * Stand-in for Eclipse's resources: what files and folders of the workspace folder share.
 */
package org.eclipse.core.resources;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

abstract class Resource implements IResource {
	File workspace;
	IPath fullPath;

	Resource(File workspace, IPath fullPath) {
		this.workspace = workspace;
		this.fullPath = fullPath.makeAbsolute();
	}

	File file() {
		return new File(workspace, fullPath.toString());
	}

	public boolean exists() {
		return file().exists();
	}

	public String getName() {
		return fullPath.lastSegment();
	}

	public IPath getFullPath() {
		return fullPath;
	}

	public IPath getLocation() {
		return new Path(file().getAbsolutePath());
	}

	public IProject getProject() {
		return new Folder(workspace, fullPath.uptoSegment(1));
	}

	/** The file system is the workspace, so there is nothing to refresh. */
	public void refreshLocal(int depth, IProgressMonitor monitor) {
	}
}
