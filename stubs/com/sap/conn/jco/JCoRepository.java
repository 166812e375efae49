/*
 * Stand-in for com.sap.conn.jco.JCoRepository of SAP JCo 3, which is proprietary (sapjco3.jar and the native
 * libsapjco3 come only from SAP) and not served. It has only the members the code calls.
 */
package com.sap.conn.jco;

public interface JCoRepository {

    JCoFunction getFunction(String functionName) throws JCoException;

    void clear();
}
