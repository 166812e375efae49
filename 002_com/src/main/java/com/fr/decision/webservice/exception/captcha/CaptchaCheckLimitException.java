/*
 * Raised when captcha checks exceed their allowed count; both constructors pass straight to
 * IntelligenceRuntimeException, and errorCode always returns one fixed code for callers to match.
 */
package com.fr.decision.webservice.exception.captcha;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 验证码校验次数超限
 */
public class CaptchaCheckLimitException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public CaptchaCheckLimitException() {
        super();
    }

    public CaptchaCheckLimitException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300017";
    }
}
