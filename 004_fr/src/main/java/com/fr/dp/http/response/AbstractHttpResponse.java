/*
 * Base response holding the body, status code, execution time in ms and headers, filled by
 * chainable setters. toString lays these out as a multi-line report. It asks the subclass for the
 * body text through getBodyStr, so a subclass can describe a body it cannot print.
 */
package com.fr.dp.http.response;

import java.util.List;
import java.util.Map;

/**
 * 抽象的HttpResponse
 */
public abstract class AbstractHttpResponse<T> implements HttpResponse<T> {

    /**
     * 响应数据
     */
    private T body;
    /**
     * 响应状态码
     */
    private int statusCode;
    /**
     * 请求消耗的时间，单位ms
     */
    private long executionTime;
    /**
     * 响应头
     */
    private Map<String, List<String>> headers;

    public AbstractHttpResponse setBody(T body) {
        this.body = body;
        return this;
    }

    public AbstractHttpResponse setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public AbstractHttpResponse setExecutionTime(long executionTime) {
        this.executionTime = executionTime;
        return this;
    }

    public AbstractHttpResponse setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public T getBody() {
        return body;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public long getExecutionTime() {
        return executionTime;
    }

    @Override
    public String toString() {
        String response = "response：\n" +
                " - HttpStatusCode：%s\n" +
                " - Headers:\n" +
                "%s\n" +
                " - executionTime: \n" +
                "%s\n" +
                " - Body:\n" +
                "%s";
        // The headers are printed with the map's own toString, and a null map prints as "null".
        return String.format(response, statusCode, headers, executionTime, getBodyStr());
    }

    /**
     * Called only from toString, and its return value is placed after " - Body:".
     */
    protected abstract String getBodyStr();

}
