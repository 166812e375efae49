/*
 * Reports a name clash; all three constructors reduce to a message, or none, passed to the base
 * class, and errorCode returns a fixed code.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 名称重复
 */
public class DuplicatedNameException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public DuplicatedNameException() {
        super();
    }

    public DuplicatedNameException(String message) {
        super(message);
    }

    public DuplicatedNameException(String message, String name) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300003";
    }
}
