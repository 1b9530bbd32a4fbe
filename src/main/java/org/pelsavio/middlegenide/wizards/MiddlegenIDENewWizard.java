/*
 * New-file wizard that takes a container and a file name from one page, then runs generation as a
 * background operation. doFinish reads an existing build file into properties, lets the user edit
 * them in the generator GUI, and runs the chosen SubPlugin to write sources and update the project
 * classpath. Before that, it works out the source folder, a relative basedir and the destination
 * directory from the workspace. performFinish turns any CoreException from doFinish into an error
 * dialog.
 */
package org.pelsavio.middlegenide.wizards;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.tools.ant.util.FileUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.pelsavio.middlegenide.core.GeneratorException;
import org.pelsavio.middlegenide.core.GeneratorGUI;
import org.pelsavio.middlegenide.core.SubPlugin;
import org.pelsavio.middlegenide.core.SubPluginFactory;
import org.pelsavio.middlegenide.plugin.MiddlegenIDEPlugin;

public class MiddlegenIDENewWizard extends Wizard implements INewWizard {
	private MiddlegenIDENewWizardPage page;
	private ISelection selection;
    private FileUtils fileutils = FileUtils.newFileUtils();

	public MiddlegenIDENewWizard() {
		super();
		// Needed because performFinish runs its work through the container with a progress
		// monitor.
		setNeedsProgressMonitor(true);
	}
	
	public void addPages() {
		page = new MiddlegenIDENewWizardPage(selection);
		addPage(page);
	}

	/**
	 * Page values are read into finals before the operation starts, so the runnable uses only
	 * these copies.
	 */
	public boolean performFinish() {
		final String containerName = page.getContainerName();
		final String fileName = page.getFileName();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
				    MiddlegenIDENewWizard.this.doFinish(containerName, fileName, monitor);
				}catch (CoreException e) {
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// Forked and not cancelable, so doFinish runs off the UI thread; returning false keeps
			// the wizard open.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
		    e.printStackTrace();
			return false;
		} catch (InvocationTargetException e) {
		    e.printStackTrace();
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Any failure is reported as a CoreException, which performFinish shows to the user.
	 */
	private void doFinish(String containerName, String fileName, IProgressMonitor monitor) throws CoreException{
	     //get jar file
	    Plugin middlegenPlugin = Platform.getPlugin("net.sf.middlegen");
	    URL url = null;
	    try{
			// Any failure here is only printed and leaves url null, which is still passed to
			// runGUI.
			url = 	middlegenPlugin.getDescriptor().find(new	Path("lib"));
	    }catch(Exception e1){
	        e1.printStackTrace();
	    }
	    
	    //ファイル生成
	    GeneratorGUI generator = new GeneratorGUI();
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(containerName));
		if (resource == null || !resource.exists() || !(resource instanceof IContainer)) {
		    throwCoreException("Container \"" + containerName + "\" does not exist.");
		}
		IContainer container = (IContainer) resource;
		//main source path読み取り
		IJavaProject	javaProject	=	JavaCore.create(container.getProject());		
		IPackageFragmentRoot srcFragment = getSourcePath(javaProject);
		String srcPath = null;
		if(srcFragment	!=	null){
		    // Strips the project path, for example project /demo with root /demo/src gives "/src"
		    // and then "src". A root equal to the project folder gives "", which is rejected
		    // below.
		    srcPath = srcFragment.getPath().toString().replaceFirst(Pattern.quote(javaProject.getPath().toString()),"");
		}else{
		    // throwCoreException always throws, so srcPath is non-null past this point.
		    throwCoreException("Please specify src path in java build property.");
		}
		if(srcPath.length() == 0){
		    throwCoreException("Please specify directory to output generated resources.");
		}else if(srcPath.charAt(0) == '/'){
			srcPath = srcPath.substring(1,srcPath.length());
		}		    	    
		
		//ディレクトリをルートとする場合は.(ant)/untitled(eclipse)にする	    
		String baseDir = ".";
		// Adds one "../" per slash after the first character: "/demo/gen" gives "../.", while
		// "/demo" stays ".".
		for(int i = 1; i < containerName.length(); i++){
		    if(containerName.charAt(i) == '/'){
		        //一つ上のディレクトリに移動する
		        baseDir = "../" + baseDir;
		    }
		}
		
		IFile	file = container.getFile(new	Path(fileName));
		Properties p = new Properties();
		// The stream is opened and closed only; its contents are not read.
		if(file.exists()){
		    InputStream	is =	file.getContents();
		    try{
		         is.close();
		    }catch(IOException e3){
		        e3.printStackTrace();
		    }
		}
		try{
			File buildFile = file.getLocation().toFile();
			if(buildFile.exists()){
				// An existing build file replaces the empty table.
				p = GeneratorGUI.readBuildFile(buildFile);
			}
			//add basedir
			p.setProperty("basedir", baseDir);
			if(p.getProperty("dest_dir")	== null){
			    p.setProperty("dest_dir",	srcPath);
			}
			//execute GUI
			p	= generator.runGUI(url,	p);			
		    
			//実行
			String pluginName = p.getProperty("plugin");
			
			// An unknown plugin name yields null; the NullPointerException on the next line ends
			// up in the RuntimeException handler.
			SubPlugin plugin = SubPluginFactory.getSubPlugin(pluginName, p);
			plugin.setBuildFile(buildFile);
			IResource	projroot = root.findMember(new Path("/"	+ container.getProject().getName()));
            IContainer rootContainer = (IContainer)projroot;
			
			// srcPath is project-relative, so it is resolved against the project root, not the
			// chosen container.
			File destPath = rootContainer.getFile(new Path(srcPath)).getLocation().toFile();
			plugin.setDestDir(destPath);
			
			//init
			URL templateRepository = MiddlegenIDEPlugin.getDefault().getDescriptor().find(new Path("resource/template"));
    		// The URL's file part is used as a file-system path for the Velocity template loader.
    		plugin.init(templateRepository.getFile());
			
		    plugin.generate();
		    // The refresh makes the generated files visible; a failure in setupJarFile after it is
		    // only printed, so the wizard still finishes.
		    javaProject.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
            try{
                plugin.setupJarFile(javaProject, container, monitor);    
            }catch(IOException e3){
                e3.printStackTrace();
            }catch(CoreException e3){
                e3.printStackTrace();
            }

		} catch (ClassNotFoundException e) {
		    e.printStackTrace();
			throwCoreException(e.getMessage());
		} catch (RuntimeException e) {
		    e.printStackTrace();
			throwCoreException(e.getMessage());
		} catch (GeneratorException e) {
		    e.printStackTrace();
			throwCoreException(e.getMessage());
		}
	}
	
	/**
	 * Returns the UTF-8 bytes of content as a stream, or null if the encoding is unsupported.
	 */
	private InputStream openContentStream(String content) {
		try {
			return new ByteArrayInputStream(content.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
		   e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Always throws, with an ERROR status under the id "middlegen".
	 */
	private void throwCoreException(String message) throws CoreException {
		IStatus status =	new	Status(IStatus.ERROR,"middlegen",	IStatus.OK,	message,	null);
		throw	new	CoreException(status);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}
	
	/**
	 * Returns the first package fragment root that is a non-archive folder with a resource and
	 * belongs to this project itself, or null when no root matches.
	 */
	public static IPackageFragmentRoot getSourcePath(IJavaProject project) throws CoreException{
			String value = null;
			IPackageFragmentRoot root = null;
			IPackageFragmentRoot[] roots = project.getAllPackageFragmentRoots();
			for (int i = 0; i < roots.length; ++i) {
				// i want only my java code so i get only source roots from
				// my project
				if (roots[i].getCorrespondingResource() != null && roots[i].getJavaProject().equals(project) && !roots[i].isArchive()) {
					// and this is the main source folder

					if (root == null)
						root = roots[i];

					if (value == null) {
						return roots[i];
					} else {
						if (value.equals(roots[i].getPath().toOSString()))
							return roots[i];
					}
				}
			}
			return root;
	}
}
