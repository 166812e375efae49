/*
 * Reports a request from an IP outside the allowed range; a plain message exception with a fixed
 * errorCode value.
 */
package com.fr.decision.webservice.exception.login;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 请求ip不在允许范围内
 */
public class RequestIpLimitException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public RequestIpLimitException() {
        super();
    }

    public RequestIpLimitException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300031";
    }
}
