package com.fr.dp.scheduler.distributed.cluster.rpc.service;

import com.fr.dp.exception.FineDPException;

/**
 * Carries the result of an RPC command, or the failure that replaced it, between nodes.
 * It is also used locally as a mutable holder for one value.
 *
 * @param <R> type of the value
 */
public class ResultHolder<R> {

    private R value;

    private FineDPException exception;

    public ResultHolder() {
    }

    public ResultHolder(R value) {
        this.value = value;
    }

    public ResultHolder(FineDPException exception) {
        this.exception = exception;
    }

    public R getValue() {
        return value;
    }

    public void setValue(R value) {
        this.value = value;
    }

    public FineDPException getException() {
        return exception;
    }

    public void setException(FineDPException exception) {
        this.exception = exception;
    }

    /**
     * Rethrows the carried failure, if there is one.
     */
    public void throwIfException() {
        if (exception != null) {
            throw exception;
        }
    }
}
