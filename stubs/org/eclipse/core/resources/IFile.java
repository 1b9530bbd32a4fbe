/*
 * Stand-in for an Eclipse workspace file.
 */
package org.eclipse.core.resources;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;

public interface IFile extends IResource {

	InputStream getContents() throws CoreException;
}
