/*
 * During the WebSocket handshake, copies the request headers into a plain serialisable map and
 * fills in missing client address headers from the HTTP session's "address" attribute. Unless
 * random sessions are configured, it settles an "io" session id, taken from an io header, else an
 * io cookie, else a fresh UUID, and sends it back with Set-Cookie. The headers and the query
 * string are then placed in the endpoint's user properties for the endpoint code to read.
 */
package com.fr.cbb.websocket.core;

import com.fr.cbb.websocket.utils.WebSocketEnv;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.stable.StringUtils;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpSession;
import javax.websocket.HandshakeResponse;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

@EnableMetrics
public class WebSocketEndpointConfigurator extends ServerEndpointConfig.Configurator {

    @Override
    public void modifyHandshake(ServerEndpointConfig endpointConfig, HandshakeRequest request, HandshakeResponse response) {
        super.modifyHandshake(endpointConfig, request, response);

        Map<String, List<String>> headers = new HashMap<>(); // websocket HandshakeRequest header，非循环引用，可序列化
        for (Map.Entry<String, List<String>> entry : request.getHeaders().entrySet()) {
            // Each value list is copied so later puts here never change the request's own header
            // lists.
            headers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }

        // The lookup ignores case, so "x-real-ip" also counts as present.
        if (getHeaders("X-Real-IP", headers).isEmpty()) {
            Object httpSession = request.getHttpSession();
            if (httpSession instanceof HttpSession) {
                HttpSession session = (HttpSession) httpSession;
                headers.put("X-Real-IP", Collections.singletonList(((InetSocketAddress) session.getAttribute("address")).getAddress().getHostAddress()));
                headers.put("X-Real-Port", Collections.singletonList(String.valueOf(((InetSocketAddress) session.getAttribute("address")).getPort())));
            } else {
                FineLoggerFactory.getLogger().warn("can't get httpSession from websocket handshakeRequest!");
            }
        }

        if (!WebSocketEnv.getConfig().isRandomSession()) {
            String io = null;
            // An io header wins over any io cookie; only the first io header value is used.
            List<String> ioHeaders = getHeaders("io", headers);
            if (ioHeaders.isEmpty()) {
                // websocket header没有io，从Cookie中查找
                List<String> cookieHeaders = getHeaders("Cookie", headers);
                cookieLabel:
                for (String cookie : cookieHeaders) {
                    // For "a=1; io=abc" the second part " io=abc" has '=' at 3, giving name "io"
                    // and value "abc" after trimming.
                    for (String c : cookie.split(";")) {
                        int i = c.indexOf('=');
                        if (i == -1 || i == 0) {
                            // Cookie必须有name 不能是空字符串
                            continue;
                        }
                        String name = StringUtils.trim(c.substring(0, i));
                        String value = StringUtils.trim(c.substring(i + 1));
                        if ("io".equals(name) && StringUtils.isNotEmpty(value)) {
                            io = value;
                            // Stops at the first io cookie with a non-empty value, even if later
                            // Cookie headers carry another.
                            break cookieLabel;
                        }
                    }
                }
            } else {
                io = ioHeaders.get(0);
            }
            // A missing io or one with characters disallowed in a cookie value is replaced by a
            // random UUID.
            if (io == null || !isCookieValue(io)) {
                // 没有可用的io cookie
                io = UUID.randomUUID().toString();
            }
            // Any io header is replaced by this single value, and Set-Cookie is sent even when the
            // client already had the cookie.
            headers.put("io", Collections.singletonList(io));
            response.getHeaders().computeIfAbsent("Set-Cookie", (header) -> new ArrayList<>()).add("io=" + io);
        }

        endpointConfig.getUserProperties().put("websocket-headers", headers); // websocket对象conf和用户对象用map传递
        // The query string is stored as given and may be null.
        endpointConfig.getUserProperties().put("websocket-queryString", request.getQueryString());
    }

    /**
     * 获取name对应的header数组
     *
     * @param name header名，不区分大小写
     * @param allHeaders 全部header
     * @return key为name的value数组
     */
    private static boolean isCookieValue(String value) {
        // Accepts only printable ASCII 0x21 to 0x7E, minus the double quote, comma, semicolon and
        // backslash; a space or any non-ASCII char rejects the value, and an empty value passes.
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch < 0x21 || ch > 0x7E || ch == '"' || ch == ',' || ch == ';' || ch == '\\') {
                return false;
            }
        }
        return true;
    }

    /**
     * Gathers values from every key that matches ignoring case, so "Cookie" and "cookie" entries
     * are merged; returns an empty list when none match.
     */
    private List<String> getHeaders(String name, Map<String, List<String>> allHeaders) {
        List<String> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : allHeaders.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                headers.addAll(entry.getValue());
            }
        }
        return headers;
    }

}
