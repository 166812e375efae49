/*
 * Unchecked exception that marks a task as cancelled. Its constructors only forward to the
 * matching RuntimeException constructors, so it can be thrown without being declared.
 */
package com.lorbenex.polars.execution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务取消异常
 */
public class TaskCancelException extends RuntimeException {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskCancelException.class);

    public TaskCancelException() {
    }

    public TaskCancelException(String message) {
        super(message);
    }

    public TaskCancelException(String message, Throwable cause) {
        super(message, cause);
    }

    public TaskCancelException(Throwable cause) {
        super(cause);
    }

    /**
     * Passes enableSuppression and writableStackTrace straight through, so callers can turn off
     * suppressed exceptions or stack-trace capture.
     */
    public TaskCancelException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
