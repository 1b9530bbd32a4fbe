package org.pelsavio.middlegenide.core;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * JDBC Jar を読み込むクラスローダ
 **/
class JarClassLoader extends URLClassLoader {

	/**
	 * Constructor for JarClassLoader.
	 * 
	 * @param url
	 *            URL
	 */
	JarClassLoader(URL url) {
		super(new URL[] { url });
	}

	/**
	 * Constructor for JarClassLoader.
	 * 
	 * @param urls
	 *            URL[]
	 */
	JarClassLoader(URL[] urls) {
		super(urls);
	}

	/**
	 * Walks target and each of its superclasses. It adds driverClass once for every interface of a
	 * class in that chain that is or extends java.sql.Driver.
	 */
	public void getJDBCDriverClass(List list, Class target,
			Class driverClass) {
		Class[] interfaces = target.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			if (java.sql.Driver.class.isAssignableFrom(interfaces[i])) {
				list.add(driverClass);
			}
		}
		Class superClass = target.getSuperclass();
		if (superClass != null) {
			getJDBCDriverClass(list, superClass, driverClass);
		}
	}

	/**
	 * Method getJDBCDriverClass.
	 * 
	 * @param jarName
	 *            String
	 * @return List
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public List getJDBCDriverClass(String jarName) throws IOException,
			ClassNotFoundException {
		// An empty jar name gives an empty list.
		if (jarName.equals("")) {
			return new ArrayList();
		}
		JarFile jarFile = new JarFile(jarName);
		Enumeration e = jarFile.entries();
		ArrayList list = new ArrayList();
		Class cls = null;
		while (e.hasMoreElements()) {
			JarEntry entry = (JarEntry) e.nextElement();
			String name = entry.getName();
			if (name.lastIndexOf(".class") != -1) {
				// For example, "org/x/Driver.class" becomes "org.x.Driver".
				String className = name.replaceFirst("\\.class$", "");
				className = className.replaceAll("/", ".");
				try {
					// Classes that cannot be loaded, for example because a dependency is missing,
					// are skipped silently.
					cls = this.loadClass(className, true);
					getJDBCDriverClass(list,cls,cls);
				} catch (NoClassDefFoundError ex) {
				} catch (ClassNotFoundException ex) {
				}
			}
		}

		jarFile.close();
		return list;
	}

}
