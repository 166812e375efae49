/*
 * Signals that the session was pushed offline because the account logged in elsewhere; it holds no
 * state and returns a constant errorCode.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 账号在别处登录, 已被下线
 */
public class SingleLoginOfflineException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public SingleLoginOfflineException() {
        super();
    }

    public SingleLoginOfflineException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300030";
    }
}
