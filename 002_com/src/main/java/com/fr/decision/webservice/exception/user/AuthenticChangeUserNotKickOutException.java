/*
 * Reports that the authentication method has changed; a plain message exception identified by the
 * constant errorCode value.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 认证方式已改变
 */
public class AuthenticChangeUserNotKickOutException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public AuthenticChangeUserNotKickOutException() {
        super();
    }

    public AuthenticChangeUserNotKickOutException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300043";
    }
}
