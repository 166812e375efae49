/*
 * Signals a disabled user; an optional message goes to the base class, and errorCode returns a
 * constant.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 用户已被禁用
 */
public class UserNotAvailableException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public UserNotAvailableException() {
        super();
    }

    public UserNotAvailableException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300039";
    }
}
