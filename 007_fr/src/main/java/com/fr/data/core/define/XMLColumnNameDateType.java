/*
 * A date column type. It keeps its type fixed at date and stores a date pattern, read from and
 * written to the "format" attribute.
 */
package com.fr.data.core.define;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Objects;

/**
 * A date column of an XML table data, with the pattern its text is parsed with
 * (java.text.SimpleDateFormat syntax, "yyyy-MM-dd" by default).
 */
public class XMLColumnNameDateType extends XMLColumnNameType {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd";

    private String dateFormat = DEFAULT_FORMAT;

    public XMLColumnNameDateType() {
        // The base class defaults to string, so the type is set to date here.
        setType(TYPE_DATE);
    }

    public XMLColumnNameDateType(String name, String dateFormat) {
        super(name, TYPE_DATE);
        setDateFormat(dateFormat);
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        // A null or empty pattern falls back to DEFAULT_FORMAT.
        this.dateFormat = dateFormat == null || dateFormat.isEmpty() ? DEFAULT_FORMAT : dateFormat;
    }

    @Override
    protected void readAttributes(XMLableReader reader) {
        super.readAttributes(reader);
        // A missing attribute keeps the current pattern.
        setDateFormat(reader.getAttrAsString("format", dateFormat));
        // This runs after the base read, so a "type" attribute in the XML cannot turn this column
        // into another type.
        setType(TYPE_DATE);
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("name", getName()).attr("type", getType()).attr("format", dateFormat).end();
    }

    @Override
    public boolean equals(Object o) {
        // The base equals returns false unless both have the same class, so the cast only runs on
        // this type.
        return super.equals(o) && Objects.equals(dateFormat, ((XMLColumnNameDateType) o).dateFormat);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), dateFormat);
    }
}
