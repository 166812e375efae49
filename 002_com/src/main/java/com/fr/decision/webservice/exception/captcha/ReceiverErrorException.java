/*
 * Reports a bad captcha receiver address; like the other captcha exceptions it keeps no fields and
 * distinguishes itself only by its constant errorCode.
 */
package com.fr.decision.webservice.exception.captcha;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 验证码接收方错误
 */
public class ReceiverErrorException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public ReceiverErrorException() {
        super();
    }

    public ReceiverErrorException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300016";
    }
}
