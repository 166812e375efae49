package com.fr.dp.gateway.core.context;

import com.fr.dp.gateway.core.execute.GatewayExecutor;
import com.fr.dp.util.JsonUtil;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Entry of the published APIs under /service/publish/*. The path after the mapping ("app/api")
 * selects the API; the reply is the JSON of the gateway response. A failed call also sets the
 * HTTP status, taken from the leading digits of its error code (40400 gives 404).
 */
public class GatewayServlet extends HttpServlet {

    private static final long serialVersionUID = -3404715826339412178L;

    private static final String JSON_CONTENT_TYPE = "application/json;charset=UTF-8";

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        GatewayContext context = new GatewayContext(req);
        Object result = new GatewayExecutor(getPath(req), context).execute();

        GatewayResponse response = context.getResponse();
        if (response.isFailed() && response.getStatusCode() >= 10000) {
            resp.setStatus(response.getStatusCode() / 100);
        } else {
            resp.setStatus(HttpServletResponse.SC_OK);
        }
        resp.setContentType(JSON_CONTENT_TYPE);
        resp.setCharacterEncoding(StandardCharsets.UTF_8.name());
        byte[] body = JsonUtil.toJsonString(result instanceof Map ? result : context.generateResponse()).getBytes(StandardCharsets.UTF_8);
        resp.setContentLength(body.length);
        resp.getOutputStream().write(body);
        resp.getOutputStream().flush();
    }

    /**
     * The request path below the servlet mapping, without the leading "/".
     */
    private static String getPath(HttpServletRequest req) {
        String path = req.getPathInfo();
        if (path == null) {
            return "";
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }
}
