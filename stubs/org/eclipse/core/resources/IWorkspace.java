/*
 * Stand-in for the Eclipse workspace.
 */
package org.eclipse.core.resources;

public interface IWorkspace {

	IWorkspaceRoot getRoot();
}
