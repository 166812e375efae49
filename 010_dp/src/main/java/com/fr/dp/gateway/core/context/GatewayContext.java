/*
 * Holds everything one gateway request carries through its handlers: a random request id, the
 * start time, the HTTP method, the client IP, the body read at construction, a mutable config map
 * that handlers use to share values, and the GatewayResponse they fill. The error methods mark the
 * response failed and copy code, type and exception text from an error entity. generateResponse
 * then turns the outcome into the map returned to the caller.
 */
package com.fr.dp.gateway.core.context;

import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.gateway.util.GatewayUtil;
import com.fr.dp.log.DPLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

public class GatewayContext {
    private final String requestId;
    private final HttpServletRequest request;
    private final String requestMethod;
    private final String requestIp;
    private String requestBody;
    private final long startTime;
    private final Map<String, Object> config;
    private final GatewayResponse response;

    public GatewayContext(HttpServletRequest request) {
        this.config = new HashMap<>();
        this.request = request;
        this.requestId = UUID.randomUUID().toString();
        this.startTime = System.currentTimeMillis();
        this.requestMethod = request.getMethod();
        this.requestIp = GatewayUtil.getIpFromReq(request);
        try {
            // The body is read completely here, so handlers take it from getRequestBody rather
            // than the request. Lines are rejoined with the platform line separator, so a trailing
            // newline is dropped. If reading fails, the error is logged and the body becomes an
            // empty string.
            this.requestBody = request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
        } catch (Exception e) {
            DPLogger.getLogger().error("Get api request's body error", e);
            this.requestBody = "";
        }
        this.response = new GatewayResponse();
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getRequestIp() {
        return requestIp;
    }

    public long getStartTime() {
        return startTime;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public Object getConfig(String key) {
        return config.get(key);
    }

    /**
     * A missing key and a key mapped to null both yield defaultValue; the cast is unchecked, so a
     * stored value of another type fails only where the caller uses it as T.
     */
    public <T> T getConfig(String key, T defaultValue) {
        return config.get(key) == null ? defaultValue : (T) config.get(key);
    }

    public Map<String, Object> getConfigMap() {
        return this.config;
    }

    public void responseError(GatewayRequestError.RequestErrorEntity error) {
        response.failed();
        response.setStatusCode(error.getCode());
        response.setErrorType(error.getErrorType());
        response.setException(error.getException());
    }

    /**
     * Same as the single-argument form but also stores params, which generateResponse passes to
     * the localized message lookup.
     */
    public void responseError(GatewayRequestError.RequestErrorEntity error, String... params) {
        response.failed();
        response.setStatusCode(error.getCode());
        response.setErrorType(error.getErrorType());
        response.setException(error.getException());
        response.setParams(params);
    }

    public void addConfig(String key, Object value) {
        this.config.put(key, value);
    }

    public void setResponseData(Map<String, Object> data) {
        this.response.setData(data);
    }

    public Map<String, Object> generateResponse() {
        return this.response.generateResponse();
    }

    public GatewayResponse getResponse() {
        return response;
    }

    /**
     * Replaces only the exception text and does not mark the response failed.
     */
    public void setException(String exceptionToString) {
        this.getResponse().setException(exceptionToString);
    }
}
