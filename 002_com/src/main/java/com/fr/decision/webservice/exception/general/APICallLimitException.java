/*
 * Raised when an interface is called too often; only a message constructor exists, so callers must
 * supply one, and errorCode is constant.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 接口调用过于频繁或超过次数限制
 */
public class APICallLimitException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public APICallLimitException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300048";
    }
}
