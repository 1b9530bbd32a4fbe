/*
 * Stand-in for Eclipse's files: a file of the workspace folder.
 */
package org.eclipse.core.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

class WorkspaceFile extends Resource implements IFile {

	WorkspaceFile(File workspace, IPath fullPath) {
		super(workspace, fullPath);
	}

	/**
	 * Opens the disk file directly, so unlike Eclipse it never fails for being out of sync.
	 */
	public InputStream getContents() throws CoreException {
		try {
			return new FileInputStream(file());
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", e.getMessage(), e));
		}
	}
}
