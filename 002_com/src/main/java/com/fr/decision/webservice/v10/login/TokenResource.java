/*
 * Lists where a login token can sit in a request, the header and then the cookie, with each
 * constant delegating to NetworkUtil. Callers that iterate values() check them in that declared
 * order.
 */
package com.fr.decision.webservice.v10.login;

import com.fr.platform.scaffold.utils.NetworkUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * 登录token的来源
 */
public enum TokenResource {

    /**
     * 请求头 Authorization
     */
    HEADER {
        @Override
        public String getToken(HttpServletRequest request) {
            return NetworkUtil.getTokenFromHeader(request);
        }
    },

    /**
     * cookie
     */
    COOKIE {
        @Override
        public String getToken(HttpServletRequest request) {
            return NetworkUtil.getTokenFromCookie(request);
        }
    };

    /**
     * 从请求中取出token
     *
     * @param request 请求
     * @return token, 没有时为null
     */
    public abstract String getToken(HttpServletRequest request);
}
