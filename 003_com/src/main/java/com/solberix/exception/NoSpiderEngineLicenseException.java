/*
 * Deprecated engine exception with an optional message and no error code set here.
 */
package com.solberix.exception;

@Deprecated
public class NoSpiderEngineLicenseException extends RuntimeEngineException {
    public NoSpiderEngineLicenseException(String msg) {
        super(msg);
    }

    public NoSpiderEngineLicenseException() {
    }
}
