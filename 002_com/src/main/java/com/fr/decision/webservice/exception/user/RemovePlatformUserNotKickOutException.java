/*
 * Reports that the user has been removed from the platform; it holds no state and returns a fixed
 * code from errorCode.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 用户已被移出平台
 */
public class RemovePlatformUserNotKickOutException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public RemovePlatformUserNotKickOutException() {
        super();
    }

    public RemovePlatformUserNotKickOutException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300040";
    }
}
