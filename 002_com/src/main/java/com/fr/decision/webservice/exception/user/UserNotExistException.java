/*
 * Reports that a user could not be found; a plain message exception whose errorCode yields a fixed
 * code.
 */
package com.fr.decision.webservice.exception.user;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 用户不存在
 */
public class UserNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public UserNotExistException() {
        super();
    }

    public UserNotExistException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300038";
    }
}
