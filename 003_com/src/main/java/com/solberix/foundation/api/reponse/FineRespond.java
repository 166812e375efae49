/*
 * Carries one web reply in one of two shapes. success(data) sets the flag to true and leaves both
 * error fields null, while fail(code, message) sets it to false and leaves data null. There are no
 * setters, so after a reply is built its fields do not change through this class; the public
 * no-argument constructor yields an unsuccessful reply with every field null.
 */
package com.solberix.foundation.api.reponse;

import com.fr.stable.AssistUtils;

/**
 * The body of a web response: the data on success, or an error code and message on failure.
 */
public class FineRespond {
    private boolean success;
    private Object data;
    private String errorCode;
    private String errorMsg;

    public FineRespond() {
    }

    /**
     * Being private, this constructor leaves the two static factories as the only way for outside
     * code to give the fields values.
     */
    private FineRespond(boolean success, Object data, String errorCode, String errorMsg) {
        this.success = success;
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public static FineRespond success(Object data) {
        return new FineRespond(true, data, null, null);
    }

    public static FineRespond fail(String errorCode, String errorMsg) {
        return new FineRespond(false, null, errorCode, errorMsg);
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
