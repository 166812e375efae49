/*
 * Stand-in for com.sap.conn.jco.JCoDestination of SAP JCo 3, which is proprietary (sapjco3.jar and the native
 * libsapjco3 come only from SAP) and not served. It has only the members the code calls.
 * The stand-in speaks no RFC protocol, so every use that needs the SAP system (ping, the repository,
 * execution) fails as the real client does when no gateway answers: with a communication JCoException.
 */
package com.sap.conn.jco;

import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Properties;

public class JCoDestination {

    private final String name;

    private final Properties properties;

    JCoDestination(String name, Properties properties) {
        this.name = name;
        this.properties = properties;
    }

    public void ping() throws JCoException {
        throw connectFailed();
    }

    public JCoRepository getRepository() throws JCoException {
        throw connectFailed();
    }

    JCoException connectFailed() {
        return new JCoException(JCoException.JCO_ERROR_COMMUNICATION, "JCO_ERROR_COMMUNICATION",
                "Connect to SAP gateway failed: partner '" + properties.getProperty(DestinationDataProvider.JCO_ASHOST, "")
                        + ":sapgw" + properties.getProperty(DestinationDataProvider.JCO_SYSNR, "") + "' not reached");
    }
}
