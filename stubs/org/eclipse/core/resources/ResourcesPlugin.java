/*
 * Stand-in for Eclipse's resources plug-in: the workspace is a folder, which the host names.
 */
package org.eclipse.core.resources;

import java.io.File;

import org.eclipse.core.runtime.Path;

public class ResourcesPlugin {
	private static File workspace;

	public static void setWorkspace(File folder) {
		workspace = folder;
	}

	public static IWorkspace getWorkspace() {
		return new IWorkspace() {
			public IWorkspaceRoot getRoot() {
				return new Folder(workspace, Path.ROOT);
			}
		};
	}
}
