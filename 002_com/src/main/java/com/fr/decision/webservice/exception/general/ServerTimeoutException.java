/*
 * Reports an expired login session; a plain exception with an optional message whose errorCode
 * returns a constant that clients can match on.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 登录已过期
 */
public class ServerTimeoutException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public ServerTimeoutException() {
        super();
    }

    public ServerTimeoutException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300005";
    }
}
