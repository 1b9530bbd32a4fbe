/*
 * Maps a generator name to its SubPlugin, passing the properties on.
 */
package org.pelsavio.middlegenide.core;

import java.util.Properties;

public class SubPluginFactory {
    /**
     * Only "hibernate" matches; any other name gives null, and a null name throws
     * NullPointerException.
     */
    public static SubPlugin getSubPlugin(String name, Properties property){
        if(name.equals("hibernate")){
            return new HibernateSubPlugin(property);            
        }
        return null;        
    }
}
