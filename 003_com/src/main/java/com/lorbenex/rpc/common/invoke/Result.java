package com.lorbenex.rpc.common.invoke;

import java.io.Serializable;

/**
 * Outcome of one remote call: the returned value, or the exception the call failed with.
 */
public class Result implements Serializable {
    private static final long serialVersionUID = -3157823532364470394L;

    private Object value;
    private Throwable exception;

    protected Result() {
    }

    private Result(Object value, Throwable exception) {
        this.value = value;
        this.exception = exception;
    }

    public static Result success(Object value) {
        return new Result(value, null);
    }

    public static Result fail(Throwable exception) {
        return new Result(null, exception);
    }

    public Object get() {
        return value;
    }

    /**
     * Null when the call succeeded.
     */
    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return exception == null ? "Result{value=" + value + "}" : "Result{exception=" + exception + "}";
    }
}
