/*
 * Extends Parameter with two integers, schema and SQL type. They are stored as XML attributes
 * beside the name and are taken into account by equality and hash code.
 */
package com.fr.base;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Parameter of a stored procedure: besides name and value, its direction (schema) and its SQL type.
 */
public class StoreProcedureParameter extends Parameter {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "StoreProcedureParameter";

    private int schema;

    private int type;

    public StoreProcedureParameter() {
    }

    public StoreProcedureParameter(String name, Object value, int schema, int type) {
        super(name, value);
        this.schema = schema;
        this.type = type;
    }

    public int getSchema() {
        return schema;
    }

    public void setSchema(int schema) {
        this.schema = schema;
    }

    /**
     * SQL type, a java.sql.Types constant.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // schema and type are read from the same Attributes node, and missing attributes keep
        // their current values. The superclass then reads the name from that node, or the value
        // from an O node.
        if (reader.isChildNode() && "Attributes".equals(reader.getTagName())) {
            schema = reader.getAttrAsInt("schema", schema);
            type = reader.getAttrAsInt("type", type);
        }
        super.readXML(reader);
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Written under its own tag, not the Parameter tag, with name, schema and type together on
        // Attributes.
        writer.startTAG(XML_TAG);
        writer.startTAG("Attributes").attr("name", getName()).attr("schema", schema).attr("type", type).end();
        if (getValue() != null) {
            GeneralXMLTools.writeObject(writer, getValue());
        }
        writer.end();
    }

    @Override
    public boolean equals(Object o) {
        // Both sides must be StoreProcedureParameter instances with the same name, value, schema
        // and type.
        return super.equals(o) && o instanceof StoreProcedureParameter
                && ((StoreProcedureParameter) o).schema == schema && ((StoreProcedureParameter) o).type == type;
    }

    @Override
    public int hashCode() {
        // Example: a parent hash h, schema 1 and type 12 give h·31 + 7 + 12.
        return super.hashCode() * 31 + schema * 7 + type;
    }
}
