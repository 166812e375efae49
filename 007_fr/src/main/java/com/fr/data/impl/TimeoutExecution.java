package com.fr.data.impl;

import java.sql.SQLTimeoutException;

/**
 * 可限时执行的数据库操作：超时后取消并清理
 *
 * @param <T> 执行结果
 */
public abstract class TimeoutExecution<T> {

    /**
     * Milliseconds; no limit until SqlTimeoutChecker or the caller sets one.
     */
    private long timeout = Long.MAX_VALUE;

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout <= 0 ? Long.MAX_VALUE : timeout;
    }

    public abstract T execute() throws Exception;

    /**
     * Stops the running work after the time is up.
     */
    public abstract void cancel() throws Exception;

    /**
     * Releases what the stopped work held.
     */
    public abstract void clear4Timeout();

    /**
     * The exception reported to the caller when the time is up.
     */
    public Exception getException() {
        return new SQLTimeoutException("The SQL ran longer than " + timeout + " ms and was cancelled.");
    }
}
