/*
 * Stand-in for com.sap.conn.jco.JCoDestinationManager of SAP JCo 3, which is proprietary (sapjco3.jar and the native
 * libsapjco3 come only from SAP) and not served. It has only the members the code calls.
 * A destination is made from the properties of the registered DestinationDataProvider; as with the real
 * client, an unknown name fails here and the connection is only opened on first use.
 */
package com.sap.conn.jco;

import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.util.Properties;

public final class JCoDestinationManager {

    private JCoDestinationManager() {
    }

    public static JCoDestination getDestination(String destinationName) throws JCoException {
        DestinationDataProvider provider = Environment.getDestinationDataProvider();
        Properties properties = provider == null ? null : provider.getDestinationProperties(destinationName);
        if (properties == null) {
            throw new JCoException(JCoException.JCO_ERROR_RESOURCE, "JCO_ERROR_RESOURCE",
                    "Destination " + destinationName + " does not exist");
        }
        return new JCoDestination(destinationName, properties);
    }
}
