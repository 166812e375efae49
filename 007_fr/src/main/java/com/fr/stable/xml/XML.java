package com.fr.stable.xml;

/**
 * Writer for a value that writes itself as XML.
 */
public abstract class XML extends ObjectXMLWriter {

    protected XMLable xml;

    @Override
    public String className() {
        return ((Object) xml).getClass().getName();
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        xml.writeXML(writer);
    }
}
