/*
 * Reports that a requested login record is missing; it carries an optional message and identifies
 * itself through the constant errorCode value.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 登录记录不存在
 */
public class LoginRecordNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public LoginRecordNotExistException() {
        super();
    }

    public LoginRecordNotExistException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300034";
    }
}
