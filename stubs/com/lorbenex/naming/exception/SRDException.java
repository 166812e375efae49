/*
 * Stand-in for com.lorbenex.naming.exception.SRDException of the vendor's naming/registry server client
 * (not served): a call to the service registry failed.
 */
package com.lorbenex.naming.exception;

public class SRDException extends Exception {

    private static final long serialVersionUID = 1L;

    public SRDException(String message) {
        super(message);
    }

    public SRDException(String message, Throwable cause) {
        super(message, cause);
    }
}
