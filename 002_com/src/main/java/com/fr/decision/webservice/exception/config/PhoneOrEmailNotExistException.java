/*
 * Signals a phone number or email with no matching user; it adds no state and is recognized by the
 * constant code that errorCode returns.
 */
package com.fr.decision.webservice.exception.config;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 手机号或邮箱不存在
 */
public class PhoneOrEmailNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public PhoneOrEmailNotExistException() {
        super();
    }

    public PhoneOrEmailNotExistException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300013";
    }
}
