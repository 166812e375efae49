/*
 * Signals that a user and a receiver address do not belong together; it has no fields of its own
 * and returns a fixed code from errorCode.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 用户与接收方不匹配
 */
public class UserAndReceiverNotMatchException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public UserAndReceiverNotMatchException() {
        super();
    }

    public UserAndReceiverNotMatchException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300028";
    }
}
