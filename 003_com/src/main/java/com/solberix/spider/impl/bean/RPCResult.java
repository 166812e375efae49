package com.solberix.spider.impl.bean;

/**
 * Result of one rpc call as set by its response observer: the value, or the error it ended with.
 */
public class RPCResult<T> {

    private T result;

    private Throwable throwable;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
