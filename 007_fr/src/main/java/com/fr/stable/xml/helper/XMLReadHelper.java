package com.fr.stable.xml.helper;

import com.fr.stable.xml.XMLableReader;

/**
 * Loads the class named in an XML attribute.
 */
public interface XMLReadHelper {

    Class<?> getAttrAsClass(XMLableReader reader, String className) throws ClassNotFoundException;
}
