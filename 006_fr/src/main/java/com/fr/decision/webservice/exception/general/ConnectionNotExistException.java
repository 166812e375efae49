/*
 * Runtime exception for a data connection that does not exist. Both constructors defer to the
 * parent, and errorCode always returns one fixed code string.
 */
package com.fr.decision.webservice.exception.general;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 数据连接不存在
 */
public class ConnectionNotExistException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = 1L;

    public ConnectionNotExistException() {
        super();
    }

    public ConnectionNotExistException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        return "21300008";
    }
}
