/*
 * Stand-in for Eclipse's folders, projects and workspace root: a folder of the workspace folder.
 */
package org.eclipse.core.resources;

import java.io.File;

import org.eclipse.core.runtime.IPath;

class Folder extends Resource implements IProject, IWorkspaceRoot {

	Folder(File workspace, IPath fullPath) {
		super(workspace, fullPath);
	}

	public IResource findMember(IPath path) {
		IPath member = fullPath.append(path);
		File f = new File(workspace, member.toString());
		if (f.isDirectory()) {
			return new Folder(workspace, member);
		}
		if (f.isFile()) {
			return new WorkspaceFile(workspace, member);
		}
		return null;
	}

	public IFile getFile(IPath path) {
		return new WorkspaceFile(workspace, fullPath.append(path));
	}
}
