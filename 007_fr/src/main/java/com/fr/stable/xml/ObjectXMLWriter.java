package com.fr.stable.xml;

/**
 * Writes one value as XML; type() names the kind of value.
 */
public abstract class ObjectXMLWriter {

    public String type() {
        return "S";
    }

    /**
     * Class name written for the value, null when the type says enough.
     */
    public String className() {
        return null;
    }

    public void writeXML(XMLPrintWriter writer) {
    }
}
