/*
 * Stand-in for an Eclipse container: a folder of the workspace.
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IContainer extends IResource {

	/** The file or folder at path below this one, or null where nothing is there. */
	IResource findMember(IPath path);

	IFile getFile(IPath path);
}
