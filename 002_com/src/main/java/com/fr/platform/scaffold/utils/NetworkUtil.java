/*
 * Pulls client details out of a request: the client address from proxy headers or the connection,
 * the login token from a cookie, the Authorization header or a parameter, and the URL as it was
 * before any forward. getIpAddr feeds the result of getClientIpAddr into dealWithIP, so raw header
 * text such as a chain of proxies is reduced to one address. The token name, header name and
 * prefix are read from the basic config provider on every call rather than cached. Every method is
 * static, and the class keeps no state.
 */
package com.fr.platform.scaffold.utils;

import com.fr.data.NetworkHelper;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.stable.web.Device;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求相关的网络工具: 客户端ip、设备、token
 */
public class NetworkUtil {

    private static final String UNKNOWN = "unknown";
    /**
     * Headers are checked in this order, and the first value that is non-empty and not "unknown"
     * (in any case) wins. So X-Forwarded-For outranks X-Real-IP when both are sent.
     */
    private static final String[] IP_HEADERS = {"X-Forwarded-For", "X-Real-IP", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR"};
    /**
     * dealWithIP maps both the long and the short form of the IPv6 loopback to the IPv4 loopback.
     */
    private static final String IPV6_LOCAL = "0:0:0:0:0:0:0:1";
    private static final String IPV6_LOCAL_SHORT = "::1";
    private static final String IPV4_LOCAL = "127.0.0.1";
    /**
     * The servlet container sets these request attributes on a forwarded request; they hold the
     * URI and query string from before the forward.
     */
    private static final String FORWARD_REQUEST_URI = "javax.servlet.forward.request_uri";
    private static final String FORWARD_QUERY_STRING = "javax.servlet.forward.query_string";

    private NetworkUtil() {
    }

    /**
     * @return 请求来自的设备
     */
    public static Device getDevice(HttpServletRequest req) {
        return NetworkHelper.getDevice(req);
    }

    /**
     * 经过代理时取代理头中记录的客户端地址, 否则取连接的远端地址
     */
    public static String getClientIpAddr(HttpServletRequest request) {
        // A null request gives null instead of an exception, and getIpAddr then passes that null
        // through dealWithIP.
        if (request == null) {
            return null;
        }
        for (String header : IP_HEADERS) {
            String ip = request.getHeader(header);
            if (ip != null && !ip.isEmpty() && !UNKNOWN.equalsIgnoreCase(ip)) {
                return ip;
            }
        }
        // When no header is usable, the connection's remote address is used, which can be the
        // proxy's own address.
        return request.getRemoteAddr();
    }

    /**
     * @return 规范化后的客户端ip
     */
    public static String getIpAddr(HttpServletRequest request) {
        return dealWithIP(getClientIpAddr(request));
    }

    /**
     * 多级代理时取第一个地址, 本机的ipv6地址转为127.0.0.1
     */
    public static String dealWithIP(String ip) {
        if (ip == null) {
            return null;
        }
        String result = ip.trim();
        int comma = result.indexOf(',');
        if (comma >= 0) {
            result = result.substring(0, comma).trim();
        }
        if (IPV6_LOCAL.equals(result) || IPV6_LOCAL_SHORT.equals(result)) {
            return IPV4_LOCAL;
        }
        return result;
    }

    /**
     * @return cookie中的登录token
     */
    public static String getTokenFromCookie(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        Cookie[] cookies = request.getCookies();
        // getCookies returns null when the request carries no cookies, so this check must come
        // before the loop.
        if (cookies == null) {
            return null;
        }
        // The match on the configured name is exact and case-sensitive. If several cookies share
        // the name, the first one wins.
        String name = PlatformScaffold.getBasicConfigProvider().getTokenName();
        for (Cookie cookie : cookies) {
            if (name.equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return null;
    }

    /**
     * @return Authorization 请求头中去掉前缀后的token
     */
    public static String getTokenFromHeader(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        String value = request.getHeader(PlatformScaffold.getBasicConfigProvider().getAuthorizationHeader());
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String prefix = PlatformScaffold.getBasicConfigProvider().getAuthorizationPrefix();
        String token = value.trim();
        // The trimmed prefix is matched at the start only, ignoring case. With a prefix of "Bearer
        // ", the header "bearer abc" yields "abc". A value that does not start with the prefix is
        // returned whole.
        if (prefix != null && token.regionMatches(true, 0, prefix.trim(), 0, prefix.trim().length())) {
            token = token.substring(prefix.trim().length()).trim();
        }
        // A header that holds only the prefix trims to empty and gives null, the same result as
        // having no header.
        return token.isEmpty() ? null : token;
    }

    /**
     * @return 请求参数中的登录token
     */
    public static String getTokenFromParameter(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        // Unlike the header form, this returns the parameter exactly as sent, with no trimming,
        // and null when it is absent.
        return request.getParameter(PlatformScaffold.getBasicConfigProvider().getTokenName());
    }

    /**
     * @param encode 是否对参数值做url编码
     * @return 参数值, 没有时为空字符串
     */
    public static String getHTTPRequestEncodeParameter(HttpServletRequest request, String key, boolean encode) {
        // The parameter takes priority, and a request attribute with the same key is the fallback.
        // When both are missing the value is the empty string, so the result is never null.
        String value = request.getParameter(key);
        if (value == null) {
            Object attribute = request.getAttribute(key);
            value = attribute == null ? "" : attribute.toString();
        }
        if (encode) {
            // Encoding in UTF-8 turns a space into "+" and "a&b" into "a%26b". Java always
            // supports UTF-8, so the catch only falls back to the raw value in theory.
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }
        return value;
    }

    /**
     * @return 转发前的原始地址(含查询串)
     */
    public static String getOriginalURL(HttpServletRequest request) {
        Object forwardUri = request.getAttribute(FORWARD_REQUEST_URI);
        String uri;
        String query;
        // When the forward URI attribute is set, both the URI and the query come from the forward
        // attributes. A forwarded request therefore reports the address the client asked for, not
        // the forward target.
        if (forwardUri != null) {
            uri = forwardUri.toString();
            Object forwardQuery = request.getAttribute(FORWARD_QUERY_STRING);
            query = forwardQuery == null ? null : forwardQuery.toString();
        } else {
            uri = request.getRequestURI();
            query = request.getQueryString();
        }
        // The "?" is added only for a non-empty query: "/a" with query "x=1" gives "/a?x=1", while
        // an empty or null query gives "/a".
        return query == null || query.isEmpty() ? uri : uri + "?" + query;
    }
}
