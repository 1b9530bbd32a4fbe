package org.pelsavio.middlegenide.core;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the name and value of each property element with a value in a build file, with dots
 * in the name turned into underscores.
 */
class BuildXMLHandler extends DefaultHandler {

	public BuildXMLHandler() {

	}

	Properties p = new Properties();

	public void startElement(
		String uri,
		String localName,
		String qName,
		Attributes attributes)
		throws SAXException {
		String name = attributes.getValue("name");
		if (qName.equals("property") && name != null) {
			// For example "database.url" becomes "database_url", the form used by the GeneratorGUI
			// PROPERTY_ keys.
			name = name.replace('.', '_');
			String value = attributes.getValue("value");
			if (value != null) {
				p.setProperty(name, value);
			}
		}
	}

	public Properties getProperties() {
		return p;
	}
}
