/*
 * Serves remote calls that arrive over HTTP. handleRequest reads a JSON request body and resolves
 * the named service's interface method from its method name and parameter type names. It invokes
 * that method through the inherited server and writes back either raw bytes or JSON. A
 * CommStreamPipe result is copied to the response as an octet stream with the stream header set.
 * Any other result, or any failure before that point, goes into a CommHttpMessage.Response
 * serialized as JSON.
 */
package com.fr.comm.common.http;

import com.fr.comm.common.CommServer;
import com.fr.comm.common.http.utils.JSONSerializeUtils;
import com.fr.comm.stream.CommStreamPipe;
import com.fr.log.FineLoggerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * 经HTTP接受调用的服务端；请求由外部的Servlet或控制器交给handleRequest
 */
public class HTTPCommServer extends CommServer {

    public HTTPCommServer() {
        // Records the transport under the key type in the properties inherited from CommServer.
        getProperties().put("type", "http");
    }

    public void handleRequest(HttpServletRequest req, HttpServletResponse res) throws IOException {
        CommHttpMessage.Response response = new CommHttpMessage.Response();
        Object result;
        // Any Throwable from reading, parsing, method lookup or invocation is logged and becomes a
        // JSON error response carrying the exception class name and message, instead of
        // propagating to the servlet container.
        try {
            String body = new String(readAll(req.getInputStream()), StandardCharsets.UTF_8);
            CommHttpMessage.Request request = JSONSerializeUtils.deserialize(body, CommHttpMessage.Request.class);
            Method method = findMethod(request);
            // A request whose args are absent is invoked with an empty argument array.
            result = invoke(request.service, method, request.args == null ? new Object[0] : request.args);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("[Comm] Call failed: " + e.getMessage(), e);
            response.errorClass = e.getClass().getName();
            response.errorMessage = e.getMessage();
            writeJson(res, response);
            return;
        }
        // Failures while copying the stream are not caught here. An IOException, including one the
        // pipe raises because its writer failed, propagates out of handleRequest after part of the
        // body may already have been written.
        if (result instanceof CommStreamPipe) {
            res.setHeader(CommHttpMessage.STREAM_HEADER, "true");
            res.setContentType("application/octet-stream");
            // try-with-resources closes the pipe whether the copy finishes or fails.
            try (InputStream in = (CommStreamPipe) result) {
                OutputStream out = res.getOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    // Flushing after each chunk of up to 8192 bytes pushes data to the client as
                    // the producer writes it, rather than holding it in the response buffer.
                    out.flush();
                }
            }
            return;
        }
        response.result = result;
        writeJson(res, response);
    }

    /**
     * Parameter type names are resolved with the service interface's class loader. An unknown
     * service raises IllegalStateException, and unknown type names or signatures raise
     * ClassNotFoundException or NoSuchMethodException, all of which handleRequest turns into error
     * responses. For example, method save with parameterTypes java.lang.String and int resolves to
     * save(String, int), and null parameterTypes looks up a no-argument method.
     */
    private Method findMethod(CommHttpMessage.Request request) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> serviceInterface = getServiceInterface(request.service);
        if (serviceInterface == null) {
            throw new IllegalStateException("No service published under " + request.service);
        }
        String[] typeNames = request.parameterTypes == null ? new String[0] : request.parameterTypes;
        Class<?>[] types = new Class<?>[typeNames.length];
        for (int i = 0; i < typeNames.length; i++) {
            types[i] = toClass(typeNames[i], serviceInterface.getClassLoader());
        }
        return serviceInterface.getMethod(request.method, types);
    }

    /**
     * Primitive names are mapped by hand because Class.forName cannot load them. Other names,
     * including array forms such as [I, go to Class.forName with initialize set to false, so
     * static initializers do not run during lookup.
     */
    private static Class<?> toClass(String name, ClassLoader loader) throws ClassNotFoundException {
        switch (name) {
            case "boolean":
                return boolean.class;
            case "byte":
                return byte.class;
            case "char":
                return char.class;
            case "short":
                return short.class;
            case "int":
                return int.class;
            case "long":
                return long.class;
            case "float":
                return float.class;
            case "double":
                return double.class;
            default:
                return Class.forName(name, false, loader);
        }
    }

    private static void writeJson(HttpServletResponse res, CommHttpMessage.Response response) throws IOException {
        // The content type is set before the output stream is written, so the charset applies to
        // the body.
        res.setContentType("application/json;charset=UTF-8");
        res.getOutputStream().write(JSONSerializeUtils.serialize(response).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
