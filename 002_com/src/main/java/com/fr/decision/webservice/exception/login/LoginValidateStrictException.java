/*
 * Thrown when login information fails validation; it adds no fields to the base exception, and
 * errorCode returns one fixed code.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 登录信息校验不通过
 */
public class LoginValidateStrictException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public LoginValidateStrictException() {
        super();
    }

    public LoginValidateStrictException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300033";
    }
}
