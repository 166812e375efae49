/*
 * Static helpers that read request parameters, auth tokens, URLs and client details from a servlet
 * request. A parameter lookup tries the exact name first, then a case-insensitive match, and the
 * typed variants build on that lookup with fallbacks. The token can come from a cookie, a
 * parameter or a Bearer header, each read by its own method.
 */
package com.fr.data;

import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;
import com.fr.stable.web.Format;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 读取HTTP请求中的参数、令牌和客户端信息
 */
public class NetworkHelper {

    /**
     * The same name is used for the token cookie and the token request parameter.
     */
    public static final String TOKEN_NAME = "fine_auth_token";
    private static final String AUTHORIZATION = "Authorization";
    private static final String BEARER = "Bearer ";

    private NetworkHelper() {
    }

    /**
     * The request parameter, matched exactly and then ignoring case; null when absent.
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String key) {
        if (req == null || key == null) {
            return null;
        }
        // The exact match is tried first because the case-insensitive scan walks every parameter
        // name.
        String value = req.getParameter(key);
        if (value != null) {
            return value;
        }
        Enumeration<String> names = req.getParameterNames();
        while (names != null && names.hasMoreElements()) {
            String name = names.nextElement();
            // The first name that matches ignoring case wins, in the order the container lists
            // them, e.g. key "Format" finds "FORMAT".
            if (key.equalsIgnoreCase(name)) {
                return req.getParameter(name);
            }
        }
        return null;
    }

    /**
     * The first of the parameters that is present.
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String... keys) {
        if (keys == null) {
            return null;
        }
        // Keys are tried in order, and a null key gives null from the single lookup, so it is
        // passed over.
        for (String key : keys) {
            String value = getHTTPRequestParameter(req, key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static boolean getHTTPRequestBoolParameter(HttpServletRequest req, String key) {
        // An absent parameter becomes an empty string. After trimming, only "true" in any letter
        // case gives true; anything else gives false.
        return Boolean.parseBoolean(StringUtils.alwaysNotNull(getHTTPRequestParameter(req, key)).trim());
    }

    public static int getHTTPRequestIntParameter(HttpServletRequest req, String key, int defaultValue) {
        String value = getHTTPRequestParameter(req, key);
        // Blank, absent or non-numeric values such as "12a" fall back to the default, while " 42 "
        // gives 42.
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * scheme://host:port/context/servlet of the request.
     */
    public static String createServletURL(HttpServletRequest req) {
        StringBuilder url = new StringBuilder();
        url.append(req.getScheme()).append("://").append(req.getServerName());
        int port = req.getServerPort();
        boolean defaultPort = ("http".equalsIgnoreCase(req.getScheme()) && port == 80)
                || ("https".equalsIgnoreCase(req.getScheme()) && port == 443);
        if (port > 0 && !defaultPort) {
            url.append(':').append(port);
        }
        // A null context path or servlet path adds nothing.
        url.append(StringUtils.alwaysNotNull(req.getContextPath())).append(StringUtils.alwaysNotNull(req.getServletPath()));
        return url.toString();
    }

    /**
     * The URL the client asked for, with its query string.
     */
    public static String getOriginalURL(HttpServletRequest req) {
        String query = req.getQueryString();
        String url = req.getRequestURL().toString();
        // An empty or absent query string leaves the URL without a trailing question mark.
        return StringUtils.isEmpty(query) ? url : url + "?" + query;
    }

    public static String getTokenFromCookie(HttpServletRequest req) {
        Cookie[] cookies = req.getCookies();
        if (cookies == null) {
            return null;
        }
        // If several cookies carry the token name, the first one wins.
        for (Cookie cookie : cookies) {
            if (TOKEN_NAME.equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return null;
    }

    public static String getTokenFromParameter(HttpServletRequest req) {
        return req.getParameter(TOKEN_NAME);
    }

    /**
     * The token of an "Authorization: Bearer ..." header.
     */
    public static String getTokenFromHeader(HttpServletRequest req) {
        String header = req.getHeader(AUTHORIZATION);
        if (header == null) {
            return null;
        }
        header = header.trim();
        // After trimming, the prefix "Bearer " is matched ignoring case, so "bearer abc " gives
        // "abc". "Bearer" alone or any other scheme gives null.
        return header.regionMatches(true, 0, BEARER, 0, BEARER.length()) ? header.substring(BEARER.length()).trim() : null;
    }

    /**
     * The kind of client from the User-Agent: a phone or tablet maps to the matching device, anything else to PC.
     */
    public static Device getDevice(HttpServletRequest req) {
        String agent = StringUtils.alwaysNotNull(req.getHeader("User-Agent")).toLowerCase(Locale.ROOT);
        String kind = null;
        // The tablet test comes first: iPad, or Android without "mobile", counts as a tablet. An
        // Android agent that contains "mobile" reaches the next branch as a phone.
        if (agent.contains("ipad") || (agent.contains("android") && !agent.contains("mobile"))) {
            kind = "PAD";
        } else if (agent.contains("mobile") || agent.contains("iphone") || agent.contains("android")) {
            kind = "MOBILE";
        }
        if (kind != null) {
            // The kind is matched against Device names ignoring case, and if no constant has that
            // name the request falls through to PC.
            for (Device device : Device.values()) {
                if (device.name().equalsIgnoreCase(kind)) {
                    return device;
                }
            }
        }
        return Device.PC;
    }

    /**
     * The format named by the "format" parameter, or null.
     */
    public static Format getResponseContentFormat(HttpServletRequest req) {
        String name = getHTTPRequestParameter(req, "format");
        if (StringUtils.isBlank(name)) {
            return null;
        }
        for (Format format : Format.values()) {
            // The trimmed parameter is matched against Format names ignoring case, and no match
            // gives null.
            if (format.name().equalsIgnoreCase(name.trim())) {
                return format;
            }
        }
        return null;
    }
}
