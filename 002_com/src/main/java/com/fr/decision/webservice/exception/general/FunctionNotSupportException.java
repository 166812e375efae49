/*
 * Raised when the current license lacks a feature; it holds no extra state and is told apart from
 * other failures only by its constant errorCode.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 当前授权不支持该功能
 */
public class FunctionNotSupportException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public FunctionNotSupportException() {
        super();
    }

    public FunctionNotSupportException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300004";
    }
}
