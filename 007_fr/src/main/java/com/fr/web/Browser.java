/*
 * Wraps a request's User-Agent header and treats a missing request or header as an empty string.
 * isMobile reports a mobile client when the lower-cased agent contains any of the listed marks.
 */
package com.fr.web;

import com.fr.web.struct.browser.RequestClient;

import javax.servlet.http.HttpServletRequest;
import java.util.Locale;

/**
 * 由请求头识别的浏览器
 */
public class Browser implements RequestClient {

    private static final String[] MOBILE_MARKS = {"mobile", "android", "iphone", "ipad", "ipod", "windows phone"};

    private final String userAgent;

    private Browser(String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }

    public static Browser resolve(HttpServletRequest req) {
        return new Browser(req == null ? null : req.getHeader("User-Agent"));
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public boolean isMobile() {
        // Locale.ROOT keeps the lower-casing the same under any default locale, for example
        // Turkish with its dotted and dotless i.
        String ua = userAgent.toLowerCase(Locale.ROOT);
        for (String mark : MOBILE_MARKS) {
            if (ua.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}
