/*
 * Immutable record of one login or logout. It holds the request and response together with the
 * username and whether the attempt succeeded. All four values are set in the constructor and are
 * only read after that.
 */
package com.fr.decision.webservice.login;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 一次登录或登出的结果
 */
public class LogInOutResultInfo {

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final String username;
    /**
     * The constructor does no null checks, so each getter returns exactly what the constructor was
     * given.
     */
    private final boolean success;

    public LogInOutResultInfo(HttpServletRequest request, HttpServletResponse response, String username, boolean success) {
        this.request = request;
        this.response = response;
        this.username = username;
        this.success = success;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public String getUsername() {
        return username;
    }

    public boolean isSuccess() {
        return success;
    }
}
