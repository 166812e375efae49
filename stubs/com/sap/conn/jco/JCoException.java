/*
 * Stand-in for com.sap.conn.jco.JCoException of SAP JCo 3, which is proprietary (sapjco3.jar and the native
 * libsapjco3 come only from SAP) and not served. It has only the members the code calls.
 */
package com.sap.conn.jco;

public class JCoException extends Exception {

    private static final long serialVersionUID = 1L;

    /** No connection to the SAP system could be opened. */
    public static final int JCO_ERROR_COMMUNICATION = 102;

    /** A destination or other resource is not known. */
    public static final int JCO_ERROR_RESOURCE = 106;

    private final int group;

    private final String key;

    public JCoException(int group, String key, String message) {
        super(message);
        this.group = group;
        this.key = key;
    }

    @Override
    public String toString() {
        return key + " (" + group + "): " + getMessage();
    }
}
