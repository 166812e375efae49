/*
 * Collects one gateway call's outcome (a failed flag, status code, error type, exception text,
 * message parameters and success data) and converts it into the response map. A new instance is
 * not failed and has status code 0, so an untouched response renders as success.
 */
package com.fr.dp.gateway.core.context;

import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.util.I18nUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GatewayResponse {
    private boolean failed = false;
    private int statusCode = 0;
    private String errorType;
    private String exception;
    private String[] params;
    private Map<String, Object> data;

    public String getErrorType() {
        return errorType;
    }

    public String getException() {
        return exception;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isFailed() {
        return failed;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setParams(String[] params) {
        this.params = params;
    }

    public void setStatusCode(int status) {
        this.statusCode = status;
    }

    /**
     * Unlike GatewayContext.responseError, this copies the error fields without setting the failed
     * flag, so generateResponse still takes the success branch unless failed() is also called.
     */
    public void requestError(GatewayRequestError.RequestErrorEntity error) {
        this.setStatusCode(error.getCode());
        this.setErrorType(error.getErrorType());
        this.setException(error.getException());
    }

    public void requestError(GatewayRequestError.RequestErrorEntity error, String... params) {
        this.setStatusCode(error.getCode());
        this.setErrorType(error.getErrorType());
        this.setException(error.getException());
        this.params = params;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void failed() {
        this.failed = true;
    }

    public String[] getParams() {
        return params;
    }

    /**
     * A failed response carries errCode and a message from I18nUtil.getLocText with Locale.US and
     * params; for INTERNAL_SERVER_ERROR that lookup uses errorType instead of exception. A
     * successful one carries errCode, "success" and then every data entry, so a data key named
     * errCode or message overwrites those values.
     */
    public Map<String, Object> generateResponse() {
        Map<String, Object> resp = new HashMap<>();
        if (this.failed) {
            String message = this.exception;
            if (this.statusCode == GatewayRequestError.ServerError.INTERNAL_SERVER_ERROR.getCode()) {
                message = this.errorType;
            }
            resp.put("errCode", this.statusCode);
            resp.put("message", I18nUtil.getLocText(message, Locale.US, params));
        } else {
            resp.put("errCode", this.statusCode);
            resp.put("message", "success");
            resp.putAll(data == null ? new HashMap<>() : data);
        }
        return resp;
    }
}
