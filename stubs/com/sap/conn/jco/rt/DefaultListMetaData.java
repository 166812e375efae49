/*
 * Stand-in for com.sap.conn.jco.rt.DefaultListMetaData of SAP JCo 3, which is proprietary (sapjco3.jar and the native
 * libsapjco3 come only from SAP) and not served. It has only the members the code calls.
 */
package com.sap.conn.jco.rt;

import com.sap.conn.jco.JCoListMetaData;

public abstract class DefaultListMetaData extends AbstractMetaData implements JCoListMetaData {
}
