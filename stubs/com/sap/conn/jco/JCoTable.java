/*
 * Stand-in for com.sap.conn.jco.JCoTable of SAP JCo 3, which is proprietary (sapjco3.jar and the native
 * libsapjco3 come only from SAP) and not served. It has only the members the code calls.
 */
package com.sap.conn.jco;

public interface JCoTable extends JCoRecord {

    int getNumRows();

    boolean isEmpty();

    void setRow(int row);

    boolean nextRow();

    void appendRow();

    void appendRows(int count);

    void clear();
}
