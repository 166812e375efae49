package com.fr.stable.xml;

/**
 * Reads itself from XML. readXML is called once for the element's attributes (isAttr) and once
 * for each child element (isChildNode).
 */
public interface XMLReadable {

    void readXML(XMLableReader reader);
}
