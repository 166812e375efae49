/*
 * Unsupported-function signal with a fixed localized message and code 62400001, the same code
 * IncorrectTypeException and SqlEngineException set.
 */
package com.solberix.exception;

import com.fr.locale.InterProviderFactory;

public class UnsupportedFunctionException extends RuntimeEngineException {
    private static final String mag = InterProviderFactory.getProvider().getLocText("BI-Spider_Exception_Function_Not_Supported");

    public UnsupportedFunctionException() {
        super(mag);
        setErrorCode(62400001);
    }
}
