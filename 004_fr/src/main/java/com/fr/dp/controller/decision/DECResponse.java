/*
 * Mutable reply bean with three constructors: empty, data only, or an error code with a message.
 * With data only, errorCode stays 0 and errorMsg stays null. In the error form, data stays null.
 */
package com.fr.dp.controller.decision;

import com.fr.dp.controller.Response;

/**
 * Reply in the platform's format: data on success, an error code and message on failure.
 */
public class DECResponse<T> implements Response<T> {

    private T data;

    private int errorCode;

    private String errorMsg;

    /**
     * Lets a JSON mapper build an instance and fill it through the setters.
     */
    public DECResponse() {
    }

    public DECResponse(T data) {
        this.data = data;
    }

    public DECResponse(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
