package com.fr.data.core.define;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Objects;

/**
 * A column of an XML table data: the element (or attribute) name it is read from and the type its
 * text is converted to (string, number, date or boolean).
 */
public class XMLColumnNameType implements XMLable {

    public static final int TYPE_STRING = 0;
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_DATE = 2;
    public static final int TYPE_BOOLEAN = 3;

    public static final String XML_TAG = "XMLColumnNameType";

    private String name;

    private int type = TYPE_STRING;

    public XMLColumnNameType() {
    }

    public XMLColumnNameType(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * One of {@link #TYPE_STRING}, {@link #TYPE_NUMBER}, {@link #TYPE_DATE}, {@link #TYPE_BOOLEAN}.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads the "name" and "type" attributes, either from the element the reader is on or from
     * its "XMLColumnNameType" child (the form {@link #writeXML} produces inside a wrapper).
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr() || XML_TAG.equals(reader.getTagName())) {
            readAttributes(reader);
        }
    }

    /**
     * Reads the attributes of the current element.
     */
    protected void readAttributes(XMLableReader reader) {
        String value = reader.getAttrAsString("name", null);
        if (value != null) {
            this.name = value;
        }
        this.type = reader.getAttrAsInt("type", this.type);
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("name", name).attr("type", type).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        XMLColumnNameType that = (XMLColumnNameType) o;
        return type == that.type && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }

    @Override
    public String toString() {
        return name + ":" + type;
    }
}
