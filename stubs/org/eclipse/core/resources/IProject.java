/*
 * Stand-in for an Eclipse project: a folder directly under the workspace folder.
 */
package org.eclipse.core.resources;

public interface IProject extends IContainer {
}
