/*
 * Raised when a password may not be changed; a plain message exception whose errorCode returns a
 * fixed code.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 密码不允许修改
 */
public class UserPasswordCanNotChangeException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public UserPasswordCanNotChangeException() {
        super();
    }

    public UserPasswordCanNotChangeException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300022";
    }
}
