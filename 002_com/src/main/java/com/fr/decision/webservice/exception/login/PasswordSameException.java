/*
 * Raised when a new password equals the old one; it takes an optional message, has no fields of
 * its own, and returns a constant errorCode.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 新密码与旧密码相同
 */
public class PasswordSameException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public PasswordSameException() {
        super();
    }

    public PasswordSameException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300023";
    }
}
