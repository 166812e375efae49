/*
 * A filter that stores each HTTP request's remote address and port in the session under "address",
 * then passes the request on. init and destroy do nothing.
 */
package com.fr.web.socketio;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 容器内websocket握手前记录客户端地址。握手请求拿不到对端地址，
 * 所以放在http会话的"address"属性里，由握手配置器读取。
 */
public class WebSocketFilter implements Filter {

    private static final String ADDRESS = "address";

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        if (request instanceof HttpServletRequest) {
            HttpServletRequest req = (HttpServletRequest) request;
            // getSession(true) creates a session when none exists, so every HTTP request through
            // this filter leaves the client with a session; the stored address is overwritten on
            // each request.
            req.getSession(true).setAttribute(ADDRESS, new InetSocketAddress(req.getRemoteAddr(), req.getRemotePort()));
        }
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }
}
