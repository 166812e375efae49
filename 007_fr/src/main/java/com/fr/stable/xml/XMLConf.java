/*
 * Process-wide XML settings, held in volatile static fields so a value registered on one thread is
 * seen by the others. XMLPrintWriter writes the version on the root element and calls the write
 * helper for class attributes. XMLableReader uses the version when a document carries none and
 * loads classes through the read helper.
 */
package com.fr.stable.xml;

import com.fr.stable.StableUtils;
import com.fr.stable.xml.helper.XMLReadHelper;
import com.fr.stable.xml.helper.XMLWriteHelper;

/**
 * The XML version written and the helpers that read and write class attributes.
 */
public class XMLConf {

    /**
     * Null until registered. Registering null clears it again, and then no version attribute is
     * written.
     */
    private static volatile String xmlVersion;

    private static volatile XMLReadHelper readHelper = new XMLReadHelper() {
        @Override
        public Class<?> getAttrAsClass(XMLableReader reader, String className) throws ClassNotFoundException {
            return StableUtils.classForName(className);
        }
    };

    private static volatile XMLWriteHelper writeHelper = new XMLWriteHelper() {
        @Override
        public void classAttr(XMLPrintWriter writer, Class<?> c, String attrName) {
            writer.attr(attrName, c.getName());
        }
    };

    private XMLConf() {
    }

    public static void registerXMLVersion(String version) {
        xmlVersion = version;
    }

    public static String getXMLVersion() {
        return xmlVersion;
    }

    /**
     * A null helper is ignored and the current one kept. A bare null argument does not compile,
     * since both overloads accept it.
     */
    public static void registerXMLHelper(XMLReadHelper helper) {
        if (helper != null) {
            readHelper = helper;
        }
    }

    public static void registerXMLHelper(XMLWriteHelper helper) {
        if (helper != null) {
            writeHelper = helper;
        }
    }

    public static XMLReadHelper getReadHelper() {
        return readHelper;
    }

    public static XMLWriteHelper getWriteHelper() {
        return writeHelper;
    }
}
