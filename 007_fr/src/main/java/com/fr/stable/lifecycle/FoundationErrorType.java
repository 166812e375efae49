package com.fr.stable.lifecycle;

/**
 * Start failure of the foundation (tools, native libraries, fonts, temporary files).
 */
public class FoundationErrorType extends ErrorType {

    public FoundationErrorType(String name) {
        super(name, ErrorTypeHelper.FOUNDATION.getCode(), ErrorTypeHelper.FOUNDATION.getType());
    }
}
