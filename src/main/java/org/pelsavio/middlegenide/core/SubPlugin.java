/*
 * Base for generators that render Velocity templates from one shared property table into files and
 * then add jar libraries to an Eclipse Java project. Callers fill the table, set the build file
 * and destination, and call init with a template folder before any template is rendered.
 * Subclasses implement generate and configure and render templates through mergeTemplate.
 * setupJarFile then copies bundled jars and adds classpath entries, reading the jdbc_jar path from
 * the same table.
 */
package org.pelsavio.middlegenide.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.tools.ant.util.FileUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.pelsavio.middlegenide.plugin.MiddlegenIDEPlugin;

public abstract class SubPlugin{
    /**
     * Shared by mergeTemplate, where every entry becomes a template variable, and by setupJarFile,
     * which reads "jdbc_jar".
     */
    Properties property = new Properties();
    File destDir = null;
    File buildFile = null;
    /**
     * Plugin-relative folder of jars; while null, setupJarFile returns at once.
     */
    String jarDir = null;
    boolean initialized = false;
    private FileUtils fileutils = FileUtils.newFileUtils();    
    
    public abstract void generate() throws GeneratorException;
    public abstract void configure(Properties prop);
    
    /**
     * Configures the process-wide Velocity engine to load templates from resourcePath, read and
     * write UTF-8 and drop log output. An init failure is only printed, so it surfaces later when
     * a template is looked up.
     */
    public	void	init(String resourcePath){
    	if(!initialized){
    	     Properties p =	new	Properties();
			p.setProperty("file.resource.loader.path",	resourcePath );
			p.setProperty("output.encoding",	"utf-8");
			p.setProperty("input.encoding",	"utf-8");
			p.setProperty("runtime.log.logsystem.class",
			"org.apache.velocity.runtime.log.NullLogSystem");
			try{
				Velocity.init(p);
			}
			catch(	Exception	e){
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Hands this object's own property table to the subclass's configure(Properties).
     */
    public void configure(){
        configure(property);
    }
    
    public void setDestDir(File destDir){
        this.destDir = destDir; 
    }
    public void setBuildFile(File buildFile){
        this.buildFile = buildFile; 
    }
    
    /**
     * Properties is a Hashtable, so a null key or value throws NullPointerException; values need
     * not be Strings, but keys must be, because mergeTemplate casts them.
     */
    public void setProperty(String key, Object value){
        this.property.put(key,value);
    }    
    /**
     * Existing keys are overwritten by the entries of p.
     */
    public void setProperties(Properties p){
        this.property.putAll(p);
    }   
    public Object getProperty(String key){
        return this.property.get(key);
    }    

    
    /**
     * Copies every property into a fresh context and renders the template, named relative to the
     * init path, into dest as UTF-8. Once the writer is open, it is closed even when lookup or
     * merge throws, which can leave dest empty or partly written.
     */
    void mergeTemplate(String template, File dest) throws
	ResourceNotFoundException,
	ParseErrorException,
	MethodInvocationException,
	Exception{
	    
       //pull in parameters
	    Writer writer = new OutputStreamWriter(new FileOutputStream(dest), "utf-8");
	    try{
		VelocityContext ctx = new VelocityContext();
		
        for(Enumeration e =	property.keys(); e.hasMoreElements();	){
            // A non-String key stored through setProperty would throw ClassCastException here.
            String key	= (String)	e.nextElement();
		    Object value = property.get(key);
		    ctx.put(key, value);
		}
		Template vm = Velocity.getTemplate(template);		
		vm.merge(ctx, writer);
        writer.flush();
	    }finally{
	        writer.close();
	    }
	}
	
	/**
	 * Runs the default target of buildFile through AntRunner; buildFile must be set first or this
	 * throws NullPointerException.
	 */
	public void runAnt() throws CoreException{
	    AntRunner ant = new AntRunner();
	    ant.setBuildFileLocation(buildFile.getAbsolutePath());
	    ant.run();
	}
	

    /**
     * Copies each jar from jarDir into the container's lib folder and adds a library entry for it,
     * then adds the jdbc_jar path. Either is skipped when some raw classpath entry already has the
     * same file name. Matching uses only the last path segment, so a bundled a.jar is skipped if
     * any entry anywhere ends in a.jar.
     */
    public void setupJarFile(IJavaProject javaProject, IContainer container, IProgressMonitor monitor) throws IOException, CoreException {
        if(this.jarDir == null){
            return;
        }        
        URL libDir = MiddlegenIDEPlugin.getDefault().getDescriptor().find(new Path(jarDir));
        File dir = new File(libDir.getPath());
        // listFiles returns null when dir is not a readable directory, and the loop below would
        // then fail.
        File[] list = dir.listFiles();
        //存在チェック
        IClasspathEntry classpathes[] = javaProject.readRawClasspath();
        ArrayList newClasspathes = new ArrayList(Arrays.asList(classpathes));
        for(int i = 0; i < list.length; i++){
            String name = list[i].getName();
            boolean	findJar = false;
            for(int j = 0; j < classpathes.length; j++){
                    String pathName = classpathes[j].getPath().toFile().getName();
                    if(name.equals(pathName)){
                        findJar = true;
                        break;
                    }
            }
            
            // The test matches ".jar" anywhere in the name, so "x.jar.bak" also qualifies.
            if(!findJar && name.lastIndexOf(".jar") != -1){
                Path destPath = new Path("lib/" + name);
                fileutils.copyFile(list[i], container.getFile(destPath).getLocation().toFile());
                // The entry points at the workspace path of the copy just made.
                IClasspathEntry libEntry = JavaCore.newLibraryEntry(container.getFile(destPath).getFullPath(), null, null, false);
                newClasspathes.add(libEntry);
            }
        }
        
        //jar追加
        String jdbcJarPath = (String)property.get("jdbc_jar");
        // jdbc_jar must be set; new File(null) throws NullPointerException.
        String name = new File(jdbcJarPath).getName();
        boolean addJar = true;
        for(int i	=	0; i	<	classpathes.length;	i++){
            String pathName = classpathes[i].getPath().toFile().getName();
            if(name.equals(pathName)){
                addJar = false;
                break;
            }
        }
        if(addJar){
            // The property value is used unchanged as the library path.
            newClasspathes.add(JavaCore.newLibraryEntry(new Path(jdbcJarPath), null, null, false));
        }

        
        // The refresh makes the copied jars visible before the classpath points at them.
        javaProject.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
        // Order is kept: original entries, then the copied jars, then the JDBC jar.
        IClasspathEntry[] ice = new IClasspathEntry[newClasspathes.size()];
        for(int i = 0; i < ice.length; i++){
            ice[i] = (IClasspathEntry)newClasspathes.get(i);
        }
        // The whole raw classpath is replaced by this array.
        javaProject.setRawClasspath(ice, monitor);
    }
}
