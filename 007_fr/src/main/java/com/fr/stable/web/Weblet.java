/*
 * Defines a traced request handler. It builds a SessionProvider from a request, session ID and
 * parameter map, reports whether it occupies a session, accepts a template path and parameters,
 * and serves the request in dealWeblet, which is marked with TraceMethod. module falls back to
 * DEFAULT_MODULE.
 */
package com.fr.stable.web;

import com.fr.trace.Trace;
import com.fr.trace.TraceMethod;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 基于Trace的Servlet
 */
@Trace
public interface Weblet {
    String DEFAULT_MODULE = "DEFAULT";

    /**
     * module
     * @return 模块名
     */
    default String module() {
        return DEFAULT_MODULE;
    }

    /**
     * 建立参数提供者
     * @param req
     * @param sessionID
     */
    SessionProvider createSessionIDInfor(HttpServletRequest req, String sessionID, Map<String, Object> parameterMap) throws Exception ;

    /**
     * 会话是否占用
     * @return
     */
    boolean isSessionOccupy();

    public void setTplPath(String tplPath);

    public void setParameterMap(Map<String, Object> map);

    @TraceMethod
    public void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception;

}
