/*
 * Marks a captcha that has expired; it adds no state of its own and identifies itself to callers
 * only through the constant returned by errorCode.
 */
package com.fr.decision.webservice.exception.captcha;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 验证码已过期
 */
public class CaptchaTimeoutException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public CaptchaTimeoutException() {
        super();
    }

    public CaptchaTimeoutException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300014";
    }
}
