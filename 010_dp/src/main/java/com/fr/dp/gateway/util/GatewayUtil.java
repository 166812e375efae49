package com.fr.dp.gateway.util;

import javax.servlet.http.HttpServletRequest;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers of the data service gateway.
 */
public class GatewayUtil {

    private static final String UNKNOWN = "unknown";

    private static final String[] IP_HEADERS = {"X-Forwarded-For", "X-Real-IP", "Proxy-Client-IP", "WL-Proxy-Client-IP"};

    private GatewayUtil() {
    }

    /**
     * The client address: the first address of the proxy headers when present, otherwise the
     * remote address of the connection.
     */
    public static String getIpFromReq(HttpServletRequest request) {
        for (String header : IP_HEADERS) {
            String value = request.getHeader(header);
            if (value != null && !value.trim().isEmpty() && !UNKNOWN.equalsIgnoreCase(value.trim())) {
                int comma = value.indexOf(',');
                return (comma > 0 ? value.substring(0, comma) : value).trim();
            }
        }
        return request.getRemoteAddr();
    }

    /**
     * The exception with its stack trace, as printed.
     */
    public static String exceptionToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        try (PrintWriter printWriter = new PrintWriter(writer)) {
            throwable.printStackTrace(printWriter);
        }
        return writer.toString();
    }
}
