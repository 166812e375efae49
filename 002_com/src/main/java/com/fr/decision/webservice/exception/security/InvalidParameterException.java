/*
 * Raised for an illegal parameter; only a message constructor exists, and errorCode returns a
 * fixed code.
 */
package com.fr.decision.webservice.exception.security;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 参数不合法
 */
public class InvalidParameterException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidParameterException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300012";
    }
}
