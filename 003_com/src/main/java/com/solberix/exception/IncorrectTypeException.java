/*
 * Type mismatch error with code 62400001; its message is a localized prefix followed directly by
 * the caller's text.
 */
package com.solberix.exception;

import com.fr.locale.InterProviderFactory;

public class IncorrectTypeException extends RuntimeEngineException {
    /**
     * Looked up once at class load and shared by both constructors.
     */
    private static final String mag = InterProviderFactory.getProvider().getLocText("BI-Spider_Exception_Incorrect_Type");

    public IncorrectTypeException(String msg) {
        super(mag+msg);
        setErrorCode(62400001);
    }
    public IncorrectTypeException() {
        super(mag);
        setErrorCode(62400001);
    }
}
