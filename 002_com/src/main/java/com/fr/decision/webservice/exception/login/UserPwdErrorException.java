/*
 * Reports a wrong user name or password; it takes an optional message, has no extra state, and
 * returns one fixed code from errorCode.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 用户名或密码错误
 */
public class UserPwdErrorException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public UserPwdErrorException() {
        super();
    }

    public UserPwdErrorException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300020";
    }
}
