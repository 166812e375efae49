/*
 * Stand-in for com.sap.conn.jco.JCoRecord of SAP JCo 3, which is proprietary (sapjco3.jar and the native
 * libsapjco3 come only from SAP) and not served. It has only the members the code calls.
 */
package com.sap.conn.jco;

public interface JCoRecord {

    JCoMetaData getMetaData();

    int getFieldCount();

    Object getValue(String name);

    String getString(int index);

    String getString(String name);

    String getClassNameOfValue(String name);

    JCoStructure getStructure(int index);

    JCoStructure getStructure(String name);

    JCoTable getTable(String name);

    void setValue(int index, Object value);

    void setValue(String name, Object value);

    JCoFieldIterator getFieldIterator();
}
