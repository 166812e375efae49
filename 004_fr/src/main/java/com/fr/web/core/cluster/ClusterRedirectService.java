/*
 * Hands an incoming servlet request to another cluster node found by id through ClusterBridge's
 * view. tryRedirectToNode builds the node's URL from its IP, HTTP port and web context plus the
 * original path and query, then either answers with a redirect there or proxies the request. When
 * proxying, forward copies method, headers and body to an HttpURLConnection, then copies the
 * node's status, headers and body back into the response. Hop-by-hop headers are dropped in both
 * directions. One shared instance is used, and it keeps no per-request state.
 */
package com.fr.web.core.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 把请求转到集群中的指定节点处理
 */
public class ClusterRedirectService {

    private static final ClusterRedirectService INSTANCE = new ClusterRedirectService();

    /**
     * Timeouts are in milliseconds: 10 s to connect and 60 s to read; the copy buffer is 8 KB.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 60000;
    private static final int BUFFER_SIZE = 8192;

    /**
     * 逐跳头，只对一段连接有效，不转发
     */
    private static final Set<String> HOP_BY_HOP_HEADERS = new HashSet<>(Arrays.asList(
            "connection", "keep-alive", "proxy-authenticate", "proxy-authorization", "te", "trailer",
            "transfer-encoding", "upgrade", "host", "content-length"));

    public static ClusterRedirectService getInstance() {
        return INSTANCE;
    }

    private ClusterRedirectService() {
    }

    /**
     * 把请求交给节点nodeId
     *
     * @param nodeId     目标节点
     * @param request    原请求
     * @param response   原响应
     * @param asRedirect true时让浏览器重定向到节点（307，保留方法和请求体），false时由本节点代为请求并回写结果
     * @return 节点存在且请求已转出时为true；节点不在集群中时为false
     */
    public boolean tryRedirectToNode(String nodeId, HttpServletRequest request, HttpServletResponse response, boolean asRedirect) throws Exception {
        // An empty id is treated as unknown without asking the cluster view.
        ClusterNode node = StringUtils.isEmpty(nodeId) ? null : ClusterBridge.getView().getNodeById(nodeId);
        if (node == null) {
            FineLoggerFactory.getLogger().warn("[Cluster] node {} not found, request not redirected", nodeId);
            // false tells the caller that nothing was written to the response, so it can handle
            // the request itself.
            return false;
        }
        String url = targetUrl(node, request);
        if (asRedirect) {
            response.setStatus(HttpServletResponse.SC_TEMPORARY_REDIRECT);
            // Only status and Location are set; no body is written.
            response.setHeader("Location", url);
            return true;
        }
        forward(url, request, response);
        return true;
    }

    private String targetUrl(ClusterNode node, HttpServletRequest request) {
        // A node context "report" becomes "/report"; without one, this request's own context path
        // is reused.
        String context = node.getWebContextName();
        String contextPath = StringUtils.isEmpty(context) ? request.getContextPath()
                : (context.startsWith("/") ? context : "/" + context);
        String path = request.getRequestURI().substring(request.getContextPath().length());
        StringBuilder url = new StringBuilder(request.getScheme()).append("://").append(node.getIP())
                .append(':').append(node.getHttpPort()).append(contextPath).append(path);
        if (StringUtils.isNotEmpty(request.getQueryString())) {
            url.append('?').append(request.getQueryString());
        }
        return url.toString();
    }

    private void forward(String url, HttpServletRequest request, HttpServletResponse response) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Redirects are not followed, so a 3xx from the node reaches the client as it is.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(request.getMethod());
            for (String name : Collections.list(request.getHeaderNames())) {
                if (HOP_BY_HOP_HEADERS.contains(name.toLowerCase(Locale.ROOT))) {
                    continue;
                }
                // Each value of a repeated header is added separately, so none are merged or lost.
                for (String value : Collections.list(request.getHeaders(name))) {
                    connection.addRequestProperty(name, value);
                }
            }
            // Set rather than added, this replaces any incoming X-Forwarded-For with the direct
            // caller's address.
            connection.setRequestProperty("X-Forwarded-For", request.getRemoteAddr());
            // getContentLength is -1 when the length is unknown, as with chunked bodies, so those
            // are still copied; only an explicit 0, or a method without a body, skips this.
            if (request.getContentLength() != 0 && hasBody(request.getMethod())) {
                // setDoOutput must come before getOutputStream, or the connection will not accept
                // a request body.
                connection.setDoOutput(true);
                // Closing the output stream here completes the request body before the response is
                // read.
                try (InputStream in = request.getInputStream(); OutputStream out = connection.getOutputStream()) {
                    copy(in, out);
                }
            }
            // For requests without a body, asking for the response code is what sends the request.
            int status = connection.getResponseCode();
            response.setStatus(status);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                String name = header.getKey();
                // HttpURLConnection lists the status line under a null key, so it is skipped along
                // with hop-by-hop headers.
                if (name == null || HOP_BY_HOP_HEADERS.contains(name.toLowerCase(Locale.ROOT))) {
                    continue;
                }
                for (String value : header.getValue()) {
                    response.addHeader(name, value);
                }
            }
            // For status 400 and above getInputStream throws, so the error stream is read instead;
            // it may be null when the node sent no body.
            InputStream body = status >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
            if (body != null) {
                try (InputStream in = body) {
                    copy(in, response.getOutputStream());
                }
                // Flushing commits the status, headers and body to the client.
                response.flushBuffer();
            }
        } finally {
            // Disconnecting in finally releases the connection even when copying fails.
            connection.disconnect();
        }
    }

    /**
     * GET, HEAD, DELETE and OPTIONS are forwarded without a body; every other method may carry
     * one.
     */
    private static boolean hasBody(String method) {
        return !"GET".equalsIgnoreCase(method) && !"HEAD".equalsIgnoreCase(method)
                && !"DELETE".equalsIgnoreCase(method) && !"OPTIONS".equalsIgnoreCase(method);
    }

    /**
     * Copies until end of stream; neither stream is closed here, because callers close them with
     * try-with-resources.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
