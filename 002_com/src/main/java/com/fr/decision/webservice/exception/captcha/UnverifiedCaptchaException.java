/*
 * Thrown when login still needs a captcha check; the token given at construction becomes the
 * message and is also kept for getToken, while errorCode stays constant.
 */
package com.fr.decision.webservice.exception.captcha;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 登录需要验证码校验
 */
public class UnverifiedCaptchaException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    private String token;

    public UnverifiedCaptchaException(String token) {
        super(token);
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String errorCode() {
        return "21300018";
    }
}
