/*
 * Helps write responses. It builds PrintWriters over the response output stream in the configured
 * server charset, prints whole strings, sets no-cache headers, and picks a content type from a
 * file extension. The two lookup tables are filled once in the static block and only read after
 * that. setResourceContentType sorts extensions into text types, which get a charset, and binary
 * types, which do not.
 */
package com.fr.platform.scaffold.utils;

import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.web.ResourceType;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 响应输出相关的工具
 */
public class WebUtil {

    private static final String FORWARD_QUERY_STRING = "javax.servlet.forward.query_string";

    /**
     * Keys are lowercase extensions without the dot. Text types get a charset appended by
     * setResourceContentType; binary types are sent without one.
     */
    private static final Map<String, String> TEXT_TYPES = new HashMap<>();
    private static final Map<String, String> BINARY_TYPES = new HashMap<>();

    static {
        TEXT_TYPES.put("js", "text/javascript");
        TEXT_TYPES.put("css", "text/css");
        TEXT_TYPES.put("html", "text/html");
        TEXT_TYPES.put("htm", "text/html");
        TEXT_TYPES.put("json", "application/json");
        TEXT_TYPES.put("xml", "text/xml");
        TEXT_TYPES.put("txt", "text/plain");
        // SVG is XML text, so it is listed with the text types and gets a charset.
        TEXT_TYPES.put("svg", "image/svg+xml");
        TEXT_TYPES.put("map", "application/json");
        BINARY_TYPES.put("png", "image/png");
        BINARY_TYPES.put("gif", "image/gif");
        BINARY_TYPES.put("jpg", "image/jpeg");
        BINARY_TYPES.put("jpeg", "image/jpeg");
        BINARY_TYPES.put("bmp", "image/bmp");
        BINARY_TYPES.put("ico", "image/x-icon");
        BINARY_TYPES.put("webp", "image/webp");
        BINARY_TYPES.put("woff", "font/woff");
        BINARY_TYPES.put("woff2", "font/woff2");
        BINARY_TYPES.put("ttf", "font/ttf");
        BINARY_TYPES.put("eot", "application/vnd.ms-fontobject");
        BINARY_TYPES.put("otf", "font/otf");
        BINARY_TYPES.put("swf", "application/x-shockwave-flash");
        BINARY_TYPES.put("pdf", "application/pdf");
        BINARY_TYPES.put("zip", "application/zip");
    }

    private WebUtil() {
    }

    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        // Uses the server charset from the basic config. The overload below falls back to UTF-8
        // when that charset is null or empty.
        return createPrintWriter(res, PlatformScaffold.getBasicConfigProvider().getServerCharset());
    }

    public static PrintWriter createPrintWriter(HttpServletResponse res, String encoding) throws IOException {
        String charset = encoding == null || encoding.isEmpty() ? "UTF-8" : encoding;
        // The charset is set on the response and also used by the writer, so the declared and the
        // written encodings agree. Because the writer wraps getOutputStream, the servlet API does
        // not allow getWriter on this response as well.
        res.setCharacterEncoding(charset);
        return new PrintWriter(new OutputStreamWriter(res.getOutputStream(), charset));
    }

    /**
     * 输出文本并关闭输出流
     */
    public static void printAsString(HttpServletResponse res, String result) throws IOException {
        PrintWriter writer = createPrintWriter(res);
        // Flushing before close pushes buffered text out. Closing the writer also closes the
        // response output stream, so nothing more can be written after this call.
        writer.print(result);
        writer.flush();
        writer.close();
    }

    /**
     * 禁止浏览器缓存, 后退时重新请求
     */
    public static void makeSureNotUseCacheWhenBack(HttpServletResponse res) {
        // The three headers cover HTTP/1.1 caches, HTTP/1.0 caches and already-expired content, so
        // pressing back makes the browser fetch the page again.
        res.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        res.setHeader("Pragma", "no-cache");
        res.setDateHeader("Expires", 0);
    }

    /**
     * @return 查询串, 请求被转发时为转发前的查询串
     */
    public static String getQueryString(HttpServletRequest request) {
        // Prefers the forward attribute, so a forwarded request reports the client's original
        // query. The result can be null when there is no query.
        Object forward = request.getAttribute(FORWARD_QUERY_STRING);
        if (forward != null) {
            return forward.toString();
        }
        return request.getQueryString();
    }

    /**
     * 按扩展名设置响应类型
     *
     * @return 文本类资源为FILE, 二进制资源为OTHER, 其他为NONE
     */
    public static ResourceType setResourceContentType(String path, HttpServletResponse response) {
        if (path == null) {
            return ResourceType.NONE;
        }
        String name = path;
        // Any query part is dropped before the extension is read: "app.js?v=3" gives "js".
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        // A name without a dot has an empty extension and falls through to NONE. The extension is
        // lowercased, so "LOGO.PNG" maps to image/png.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String charset = PlatformScaffold.getBasicConfigProvider().getServerCharset();
        if (TEXT_TYPES.containsKey(ext)) {
            // For example, "style.css" with a server charset of UTF-8 gives
            // "text/css;charset=UTF-8". A null charset also falls back to UTF-8.
            response.setContentType(TEXT_TYPES.get(ext) + ";charset=" + (charset == null ? "UTF-8" : charset));
            return ResourceType.FILE;
        }
        if (BINARY_TYPES.containsKey(ext)) {
            response.setContentType(BINARY_TYPES.get(ext));
            return ResourceType.OTHER;
        }
        // Unknown extensions leave the response's content type untouched.
        return ResourceType.NONE;
    }
}
