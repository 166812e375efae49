/*
 * Carries the outcome of one operation on an item: its id, a SUCCESS or FAILED status and, on
 * failure, an exception text and an optional detail. Instances come from ofSuccess, from the two
 * ofFail factories, or from the no-argument constructor plus setters.
 */
package com.fr.dp.controller;

import com.fr.locale.InterProviderFactory;

/**
 * 处理分析项目相关给前端返回值
 */
public class OperateResponse {
    private String id;
    private Status status;

    private String exception;
    private String detail;

    public OperateResponse() {

    }

    public OperateResponse(String id, Status status) {
        this.id = id;
        this.status = status;
    }

    public static OperateResponse ofSuccess(String id) {
        return new OperateResponse(id, Status.SUCCESS);
    }

    /**
     * Unlike the three-argument overload, the exception argument here is a locale key, translated
     * through InterProviderFactory into user-facing text.
     */
    public static OperateResponse ofFail(String id, String exception) {
        OperateResponse operateResponse = new OperateResponse(id, Status.FAILED);
        operateResponse.setException(InterProviderFactory.getProvider().getLocText(exception));
        return operateResponse;
    }

    /**
     * Exception and detail are stored exactly as given, with no localization.
     */
    public static OperateResponse ofFail(String id, String exception, String detail) {
        OperateResponse operateResponse = new OperateResponse(id, Status.FAILED);
        operateResponse.setException(exception);
        operateResponse.setDetail(detail);
        return operateResponse;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public String getException() {
        return exception;
    }

    public String getDetail() {
        return detail;
    }

    public enum Status {
        SUCCESS,
        FAILED
    }

}
