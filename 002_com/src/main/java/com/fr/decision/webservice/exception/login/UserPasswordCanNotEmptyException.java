/*
 * Signals an empty password where one is required; it has no fields of its own and reports a
 * constant through errorCode.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 密码不能为空
 */
public class UserPasswordCanNotEmptyException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public UserPasswordCanNotEmptyException() {
        super();
    }

    public UserPasswordCanNotEmptyException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300021";
    }
}
