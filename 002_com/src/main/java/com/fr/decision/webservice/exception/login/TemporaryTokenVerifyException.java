/*
 * Raised when a temporary credential fails verification; both constructors pass through to the
 * base class, and errorCode returns a constant.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 临时凭证校验失败
 */
public class TemporaryTokenVerifyException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public TemporaryTokenVerifyException() {
        super();
    }

    public TemporaryTokenVerifyException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300029";
    }
}
