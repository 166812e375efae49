/*
 * Marks a wrong captcha entry; message handling is left to IntelligenceRuntimeException, and
 * errorCode returns a constant so clients can tell this failure from others.
 */
package com.fr.decision.webservice.exception.captcha;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 验证码错误
 */
public class CaptchaErrorException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public CaptchaErrorException() {
        super();
    }

    public CaptchaErrorException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300015";
    }
}
