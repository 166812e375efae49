/*
 * Unchecked, so it can be thrown from task code through methods that declare no exceptions; the
 * constructors mirror RuntimeException's.
 */
package com.lorbenex.polars.execution;

/**
 * 任务执行失败异常
 */
public class TaskErrorException extends RuntimeException {

    public TaskErrorException() {
    }

    public TaskErrorException(String message) {
        super(message);
    }

    public TaskErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public TaskErrorException(Throwable cause) {
        super(cause);
    }
}
