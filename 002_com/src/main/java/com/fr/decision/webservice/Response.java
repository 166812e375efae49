/*
 * Uniform API result: the ok and success factories fill only data, and error fills only errorCode
 * and errorMsg, so a client can tell the two apart by which fields are set.
 */
package com.fr.decision.webservice;

/**
 * 接口的统一返回: 成功时带data, 失败时带errorCode和errorMsg
 */
public class Response {

    /**
     * success() puts this literal string in data, so even a bare success has non-null data.
     */
    private static final String SUCCESS = "success";

    private Object data;
    private String errorCode;
    private String errorMsg;

    /**
     * The public no-argument constructor and setters leave every field null until set; the
     * factories are the usual way in.
     */
    public Response() {
    }

    public static Response ok(Object data) {
        Response response = new Response();
        response.data = data;
        return response;
    }

    public static Response success() {
        return ok(SUCCESS);
    }

    public static Response success(Object data) {
        return ok(data);
    }

    /**
     * data stays null here, and errorCode and errorMsg are stored as given, including null.
     */
    public static Response error(String errorCode, String errorMsg) {
        Response response = new Response();
        response.errorCode = errorCode;
        response.errorMsg = errorMsg;
        return response;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
