/*
 * Raised when login through a third party is not permitted; both constructors defer to the base
 * class, and errorCode yields a fixed code.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 不允许第三方登录
 */
public class LoginNotAllowThirdException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public LoginNotAllowThirdException() {
        super();
    }

    public LoginNotAllowThirdException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300036";
    }
}
