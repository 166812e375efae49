/*
 * Query timeout wrapper that always needs a cause and sets code 61100007.
 */
package com.solberix.exception;

public class QueryTimeOutEngineException extends RuntimeEngineException {

    public QueryTimeOutEngineException(String message, Throwable cause) {
        super(message, cause);
        setErrorCode(61100007);
    }
}
