/*
 * Stand-in for com.sap.conn.jco.ext.DestinationDataProvider of SAP JCo 3, which is proprietary (sapjco3.jar and the native
 * libsapjco3 come only from SAP) and not served. It has only the members the code calls.
 */
package com.sap.conn.jco.ext;

import java.util.Properties;

public interface DestinationDataProvider {

    String JCO_ASHOST = "jco.client.ashost";

    String JCO_SYSNR = "jco.client.sysnr";

    String JCO_CLIENT = "jco.client.client";

    String JCO_USER = "jco.client.user";

    Properties getDestinationProperties(String destinationName);

    boolean supportsEvents();

    void setDestinationDataEventListener(DestinationDataEventListener eventListener);
}
