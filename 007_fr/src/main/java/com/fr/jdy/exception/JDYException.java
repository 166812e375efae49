/*
 * A checked failure of a form-service call that keeps its error kind, so callers can branch on the
 * kind instead of parsing text.
 */
package com.fr.jdy.exception;

import com.fr.jdy.constant.JDYErrorType;

/**
 * 调用表单服务失败
 */
public class JDYException extends Exception {

    private static final long serialVersionUID = -6137208251913577204L;

    private final JDYErrorType errorType;

    public JDYException(JDYErrorType errorType) {
        super(errorType.getMessage());
        this.errorType = errorType;
    }

    public JDYException(JDYErrorType errorType, Throwable cause) {
        // The cause must not be null because its message is appended; a cause with no message adds
        // the text "null".
        super(errorType.getMessage() + ": " + cause.getMessage(), cause);
        this.errorType = errorType;
    }

    public JDYErrorType getErrorType() {
        return errorType;
    }
}
