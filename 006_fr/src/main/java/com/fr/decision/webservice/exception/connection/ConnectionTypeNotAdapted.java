/*
 * Runtime exception that ConnectionProcessorFactory throws when no processor matches, with the
 * type name or class name as the message; errorCode returns a fixed code.
 */
package com.fr.decision.webservice.exception.connection;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 不支持的数据连接类型
 */
public class ConnectionTypeNotAdapted extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public ConnectionTypeNotAdapted() {
        super();
    }

    public ConnectionTypeNotAdapted(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300011";
    }
}
