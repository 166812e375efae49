/*
 * Runtime exception for going past the allowed number of data connections. Both constructors pass
 * straight to the parent, and errorCode always returns one fixed code string.
 */
package com.fr.decision.webservice.exception.connection;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 数据连接数量超出限制
 */
public class ConnectionExceedLimitException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public ConnectionExceedLimitException() {
        super();
    }

    public ConnectionExceedLimitException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300010";
    }
}
