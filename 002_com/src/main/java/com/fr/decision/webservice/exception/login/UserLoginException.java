/*
 * A generic login failure with no fields of its own; an optional message goes to the base class,
 * and errorCode returns a constant.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 用户登录失败
 */
public class UserLoginException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public UserLoginException() {
        super();
    }

    public UserLoginException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300025";
    }
}
