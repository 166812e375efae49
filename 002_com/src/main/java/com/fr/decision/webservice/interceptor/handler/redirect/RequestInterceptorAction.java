package com.fr.decision.webservice.interceptor.handler.redirect;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 请求拦截时, 平台未初始化或登录失效情况下对请求的处理方式
 */
public abstract class RequestInterceptorAction {

    /**
     * @return 该处理方式是否适用于这个请求
     */
    public abstract boolean accept(HttpServletRequest request) throws Exception;

    /**
     * 平台尚未初始化时的处理
     */
    public abstract void dealServerInitStatus(HttpServletResponse response) throws Exception;

    /**
     * 登录失效时的处理
     *
     * @param e 登录失效的原因
     */
    public abstract void dealLoginInvalidStatus(HttpServletRequest request, HttpServletResponse response, Exception e) throws Exception;
}
