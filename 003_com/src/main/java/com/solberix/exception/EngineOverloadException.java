/*
 * Overload signal whose stack trace is emptied, so it carries only its message.
 */
package com.solberix.exception;

public class EngineOverloadException extends RuntimeException {

    public EngineOverloadException(String message) {

        super(message);

        setStackTrace(new StackTraceElement[]{});
    }

}
