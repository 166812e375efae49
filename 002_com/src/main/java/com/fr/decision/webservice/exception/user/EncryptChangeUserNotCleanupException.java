/*
 * Reports that the password encoding has changed; it carries no state beyond the message, and
 * errorCode returns a constant.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 密码加密方式已改变
 */
public class EncryptChangeUserNotCleanupException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public EncryptChangeUserNotCleanupException() {
        super();
    }

    public EncryptChangeUserNotCleanupException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300042";
    }
}
