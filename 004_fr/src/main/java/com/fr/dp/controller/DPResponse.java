package com.fr.dp.controller;

import com.fr.dp.util.DPConstants;

/**
 * Body of a controller reply: a code (200 on success), the data, and for failures the tip shown to
 * the user, the exception text and the stack.
 */
public class DPResponse<T> implements Response<T> {

    private int code = DPConstants.ResponseCode.SUCCESS.getCode();

    private T data;

    private String tips;

    private String exception;

    private String stack;

    public DPResponse() {
    }

    public DPResponse(T data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }
}
