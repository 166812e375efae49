/*
 * Runtime exception for a database connection that cannot be found; it reports a fixed error code.
 */
package com.fr.stable;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 数据库连接不存在抛出的异常
 */
public class DBConnectionNotFoundException extends IntelligenceRuntimeException {

    private static final long serialVersionUID = -8183055524695817344L;

    public DBConnectionNotFoundException() {
        super();
    }

    public DBConnectionNotFoundException(String message) {
        super(message);
    }

    @Override
    public String errorCode() {
        // Every instance returns the same code, whatever its message.
        return "31300013";
    }

}
