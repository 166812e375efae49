/*
 * Unchecked exception for parse and lookup failures; each constructor hands its message and cause
 * straight to RuntimeException.
 */
package com.fr.json;

/**
 * JSON解析或取值出错
 */
public class JSONException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }

    public JSONException(Throwable cause) {
        super(cause);
    }
}
