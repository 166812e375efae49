/*
 * Signals a missing operation right; of its three constructors, the two-argument one passes only
 * the message to the base class, and errorCode returns a fixed code.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 没有操作权限
 */
public class NoPrivilegeException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public NoPrivilegeException() {
        super();
    }

    public NoPrivilegeException(String message) {
        super(message);
    }

    public NoPrivilegeException(String userId, String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300002";
    }
}
