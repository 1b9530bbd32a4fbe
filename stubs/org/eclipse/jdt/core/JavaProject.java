/*
 * Stand-in for Eclipse JDT's Java projects: the raw classpath is the project's .classpath file.
 */
package org.eclipse.jdt.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class JavaProject implements IJavaProject {
	private IProject project;

	JavaProject(IProject project) {
		this.project = project;
	}

	private File classpathFile() {
		return new File(project.getLocation().toFile(), ".classpath");
	}

	public IProject getProject() {
		return project;
	}

	public IPath getPath() {
		return project.getFullPath();
	}

	public IPackageFragmentRoot[] getAllPackageFragmentRoots() {
		IClasspathEntry[] entries = readRawClasspath();
		ArrayList roots = new ArrayList();
		for (int i = 0; i < entries.length; i++) {
			ClasspathEntry entry = (ClasspathEntry) entries[i];
			// Only raw src and lib entries become roots; JDT also resolves containers, variables
			// and project entries.
			if (entry.kind.equals("src") || entry.kind.equals("lib")) {
				roots.add(new PackageFragmentRoot(this, entry));
			}
		}
		return (IPackageFragmentRoot[]) roots.toArray(new IPackageFragmentRoot[roots.size()]);
	}

	/** An unreadable or missing .classpath gives no entries. */
	public IClasspathEntry[] readRawClasspath() {
		// Here that is an empty array; JDT returns null instead.
		ArrayList entries = new ArrayList();
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(classpathFile()).getElementsByTagName("classpathentry");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				entries.add(new ClasspathEntry(e.getAttribute("kind"), e.getAttribute("path")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (IClasspathEntry[]) entries.toArray(new IClasspathEntry[entries.size()]);
	}

	public void setRawClasspath(IClasspathEntry[] entries, IProgressMonitor monitor) throws CoreException {
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(classpathFile()), "UTF-8");
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>\n");
			for (int i = 0; i < entries.length; i++) {
				ClasspathEntry entry = (ClasspathEntry) entries[i];
				// Writes only kind and path, ignores the monitor and skips JDT's validation of
				// entries.
				w.write("\t<classpathentry kind=\"" + entry.kind + "\" path=\"" + entry.path + "\"/>\n");
			}
			w.write("</classpath>\n");
			w.close();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.jdt.core", e.getMessage(), e));
		}
	}
}
