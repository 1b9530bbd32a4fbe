/*
 * Stand-in for Eclipse JDT's JavaCore.
 */
package org.eclipse.jdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Ignores source attachments and export flag, unlike JDT.
 */
public class JavaCore {

	public static IJavaProject create(IProject project) {
		return new JavaProject(project);
	}

	public static IClasspathEntry newLibraryEntry(IPath path, IPath sourceAttachmentPath,
			IPath sourceAttachmentRootPath, boolean isExported) {
		return new ClasspathEntry("lib", path.toString());
	}
}
