/*
 * Signals that the old password given during a change was wrong; it has no extra state and returns
 * a fixed code from errorCode.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 原密码错误
 */
public class OldPwdErrorException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public OldPwdErrorException() {
        super();
    }

    public OldPwdErrorException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300032";
    }
}
