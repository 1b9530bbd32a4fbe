/*
 * Stand-in for Eclipse's Ant runner: runs the default target of a build file with Apache Ant and
 * logs to the console.
 */
package org.eclipse.ant.core;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AntRunner {
	private String buildFileLocation;

	public void setBuildFileLocation(String buildFileLocation) {
		this.buildFileLocation = buildFileLocation;
	}

	public void run() throws CoreException {
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(System.out);
		logger.setErrorPrintStream(System.err);
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);
		// As in Eclipse, tasks don't see the plug-in's libraries through the context class loader.
		Thread thread = Thread.currentThread();
		ClassLoader contextLoader = thread.getContextClassLoader();
		thread.setContextClassLoader(ClassLoader.getPlatformClassLoader());
		try {
			project.init();
			ProjectHelper.configureProject(project, new File(buildFileLocation));
			project.executeTarget(project.getDefaultTarget());
		} catch (BuildException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.ant.core", e.getMessage(), e));
		} finally {
			thread.setContextClassLoader(contextLoader);
		}
	}
}
