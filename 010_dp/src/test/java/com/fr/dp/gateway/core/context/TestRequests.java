/*
 * Builds fake HttpServletRequest objects with a JDK dynamic proxy, so gateway handlers can be
 * tested without a servlet container. The proxy answers method, header, content-type,
 * remote-address, body-reader and parameter calls from the values passed in. Any other servlet
 * call throws UnsupportedOperationException, so a handler that needs more of the request fails at
 * once. context wraps such a request, with no parameters, in a GatewayContext.
 */
package com.fr.dp.gateway.core.context;

import javax.servlet.http.HttpServletRequest;
import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory servlet requests for gateway tests: method, headers, remote address and body only.
 */
public final class TestRequests {

    private TestRequests() {
    }

    public static GatewayContext context(String method, Map<String, String> headers, String remoteAddr, String body) {
        return new GatewayContext(request(method, headers, remoteAddr, body, Collections.emptyMap()));
    }

    public static HttpServletRequest request(String method, Map<String, String> headers, String remoteAddr,
                                             String body, Map<String, String[]> parameters) {
        Map<String, String> lowerHeaders = new HashMap<>();
        // Keys are lower-cased once here and again at lookup, which makes header names
        // case-insensitive. A null header map or key throws here.
        headers.forEach((k, v) -> lowerHeaders.put(k.toLowerCase(), v));
        return (HttpServletRequest) Proxy.newProxyInstance(TestRequests.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getMethod":
                            return method;
                        case "getHeader":
                            // For example, a header passed as "Authorization" is stored as
                            // "authorization", so getHeader("AUTHORIZATION") finds it.
                            return lowerHeaders.get(((String) args[0]).toLowerCase());
                        case "getContentType":
                            return lowerHeaders.get("content-type");
                        case "getRemoteAddr":
                            return remoteAddr;
                        case "getReader":
                            // A new reader is made on each call, so the body can be read more than
                            // once. A null body makes StringReader throw.
                            return new BufferedReader(new StringReader(body));
                        case "getParameterMap":
                            return parameters;
                        case "getParameter":
                            String[] values = parameters.get(args[0]);
                            // Only the first value of a multi-valued parameter is returned,
                            // matching the servlet getParameter contract.
                            return values == null ? null : values[0];
                        default:
                            throw new UnsupportedOperationException(m.getName());
                    }
                });
    }
}
