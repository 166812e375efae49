package com.solberix.exception;

import com.solberix.constant.ErrorCodeConstant;

/**
 * Base of the engine's unchecked exceptions that carry an error code.
 */
public class RuntimeEngineException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private int errorCode = ErrorCodeConstant.NULL_CODE;

    public RuntimeEngineException() {
        super();
    }

    public RuntimeEngineException(String message) {
        super(message);
    }

    public RuntimeEngineException(String message, Throwable cause) {
        super(message, cause);
    }

    public RuntimeEngineException(Throwable cause) {
        super(cause);
    }

    /**
     * The text put in front of an error code in messages.
     */
    protected static String getPrefixMsg() {
        return "Error Code: ";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
