/*
 * Wraps any result in a body whose code is always 200 and whose message is always "success".
 */
package com.lorbenex.polars.visual.controller.response;

/**
 * The body of a successful REST call: code 200, "success" and the result.
 */
public class OkResponse<T> {
    private final int code;
    private final String message;
    private final T result;

    /**
     * Private, so of is the only way to build one and code and message cannot vary.
     */
    private OkResponse(T result) {
        this.code = 200;
        this.message = "success";
        this.result = result;
    }

    public static <T> OkResponse<T> of(T result) {
        return new OkResponse<>(result);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
