/*
 * Stand-in for com.sap.conn.jco.ext.Environment of SAP JCo 3, which is proprietary (sapjco3.jar and the native
 * libsapjco3 come only from SAP) and not served. It has only the members the code calls.
 */
package com.sap.conn.jco.ext;

public final class Environment {

    private static volatile DestinationDataProvider destinationDataProvider;

    private Environment() {
    }

    /**
     * Only one provider may be registered.
     */
    public static synchronized void registerDestinationDataProvider(DestinationDataProvider provider) {
        if (destinationDataProvider != null) {
            throw new IllegalStateException("DestinationDataProvider already registered");
        }
        destinationDataProvider = provider;
    }

    public static DestinationDataProvider getDestinationDataProvider() {
        return destinationDataProvider;
    }
}
