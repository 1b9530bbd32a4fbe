/*
 * Stand-in for the Eclipse workspace root: the workspace folder itself.
 */
package org.eclipse.core.resources;

public interface IWorkspaceRoot extends IContainer {
}
