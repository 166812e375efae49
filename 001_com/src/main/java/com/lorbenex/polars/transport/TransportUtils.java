/*
 * Reads the status lines a started subprocess reports: a success line carries the port after a
 * fixed prefix, and a failure line begins with a fixed tag.
 */
package com.lorbenex.polars.transport;

public class TransportUtils {

    public static final String START_SUCCESS_PREFIX = "SubProcess started, port is ";

    public static final String START_FAILED_TAG = "SubProcess started failed. ";

    public static boolean isServerStartSuccess(String response) {
        return response.startsWith(START_SUCCESS_PREFIX);
    }

    public static boolean isServerStartFailedTag(String response) {
        return response.startsWith(START_FAILED_TAG);
    }

    /**
     * Only valid after isServerStartSuccess; "SubProcess started, port is 8080" gives 8080, and a
     * non-numeric or space-padded remainder throws NumberFormatException.
     */
    public static int getPort(String response) {
        return Integer.parseInt(response.substring(START_SUCCESS_PREFIX.length()));
    }
}
