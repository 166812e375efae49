package com.fr.stable.xml;

/**
 * Reads itself from and writes itself to XML.
 */
public interface XMLable extends XMLReadable, Cloneable {

    void writeXML(XMLPrintWriter writer);

    Object clone() throws CloneNotSupportedException;
}
