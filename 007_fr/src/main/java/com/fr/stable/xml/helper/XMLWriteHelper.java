package com.fr.stable.xml.helper;

import com.fr.stable.xml.XMLPrintWriter;

/**
 * Writes a class as an XML attribute.
 */
public interface XMLWriteHelper {

    void classAttr(XMLPrintWriter writer, Class<?> c, String attrName);
}
