/*
 * Reports that the user is logged in elsewhere; the token given at construction serves as the
 * message and is also kept for getToken, and errorCode is fixed.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 用户已在其他地方登录
 */
public class UserLoginAlreadyException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    private String token;

    public UserLoginAlreadyException(String token) {
        super(token);
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String errorCode() {
        return "21300026";
    }
}
