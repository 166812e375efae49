/*
 * Signals that the signature on login information did not verify; it has no extra state, and
 * errorCode returns a constant for clients to match.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 登录信息签名错误
 */
public class LoginInfoSignErrorException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public LoginInfoSignErrorException() {
        super();
    }

    public LoginInfoSignErrorException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300037";
    }
}
