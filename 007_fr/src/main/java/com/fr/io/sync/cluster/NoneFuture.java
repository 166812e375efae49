/*
 * An already finished future for the case where there is nothing to synchronize, so callers can
 * wait on it like any other result.
 */
package com.fr.io.sync.cluster;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 没有需要同步的节点(或不能同步)时的结果: 已完成, 结果为 true
 */
public class NoneFuture implements Future<Boolean> {

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling always fails because the work is already complete.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Boolean get() {
        // Never blocks; the timeout overload also ignores its arguments and returns true at once.
        return Boolean.TRUE;
    }

    @Override
    public Boolean get(long timeout, TimeUnit unit) {
        return Boolean.TRUE;
    }
}
