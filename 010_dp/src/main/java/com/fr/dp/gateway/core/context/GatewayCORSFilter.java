/*
 * Servlet filter that sets the CORS response headers on every request before anything else, so
 * both preflight and real responses carry them. Requests whose method is OPTIONS, in any letter
 * case, end here with status 200 and no body. Every other method continues down the filter chain.
 * init and destroy do nothing.
 */
package com.fr.dp.gateway.core.context;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;

/**
 * Lets browsers of other origins call the published APIs. A preflight (OPTIONS) request is
 * answered here; other requests go on to the gateway with the CORS headers set.
 */
public class GatewayCORSFilter implements Filter {

    private static final String OPTIONS = "OPTIONS";

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;

        String origin = req.getHeader("Origin");
        // Echoes the caller's Origin, falling back to "*" when the header is absent. Vary: Origin
        // keeps shared caches from reusing a reply for a different origin.
        resp.setHeader("Access-Control-Allow-Origin", origin == null ? "*" : origin);
        resp.setHeader("Vary", "Origin");
        resp.setHeader("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
        String requestHeaders = req.getHeader("Access-Control-Request-Headers");
        // Allows exactly the headers the preflight asks for, or "*" when it names none. Max-Age
        // lets the browser reuse the preflight result for 3600 seconds.
        resp.setHeader("Access-Control-Allow-Headers", requestHeaders == null ? "*" : requestHeaders);
        resp.setHeader("Access-Control-Allow-Credentials", "true");
        resp.setHeader("Access-Control-Max-Age", "3600");

        if (OPTIONS.equalsIgnoreCase(req.getMethod())) {
            resp.setStatus(HttpServletResponse.SC_OK);
            return;
        }
        chain.doFilter(request, response);
    }

    @Override
    public void destroy() {
    }
}
