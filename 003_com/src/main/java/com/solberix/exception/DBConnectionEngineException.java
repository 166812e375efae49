/*
 * Connection failure that always carries error code 61300400.
 */
package com.solberix.exception;

public class DBConnectionEngineException extends RuntimeEngineException {

    public DBConnectionEngineException(String msg, Exception e) {
        // With a cause, the message is getPrefixMsg(), then the code, then msg, e.g. prefix +
        // "61300400timeout"; the message-only form adds neither.
        super(getPrefixMsg() + 61300400 + msg, e);
        setErrorCode(61300400);
    }

    public DBConnectionEngineException(String msg) {
        super(msg);
        setErrorCode(61300400);
    }
}
