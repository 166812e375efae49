/*
 * The only constructor uses the lock holder as the exception message, and errorCode returns one
 * fixed code string.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 数据连接正被其他用户编辑
 */
public class ConnectionUnderEditException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public ConnectionUnderEditException(String lockedBy) {
        super(lockedBy);
    }

    @Override
    public String errorCode() {
        return "21300007";
    }
}
