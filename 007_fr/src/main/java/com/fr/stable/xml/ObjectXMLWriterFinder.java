package com.fr.stable.xml;

/**
 * Finds the writer for a value.
 */
public interface ObjectXMLWriterFinder {

    ObjectXMLWriter as(Object object);
}
