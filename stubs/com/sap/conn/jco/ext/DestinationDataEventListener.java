/*
 * Stand-in for com.sap.conn.jco.ext.DestinationDataEventListener of SAP JCo 3, which is proprietary (sapjco3.jar and the native
 * libsapjco3 come only from SAP) and not served. It has only the members the code calls.
 */
package com.sap.conn.jco.ext;

public interface DestinationDataEventListener {
}
