/*
 * Turns calls on a service interface into HTTP POSTs of a JSON request to one URL built from the
 * properties, then turns the JSON reply back into the return value. createCaller builds a dynamic
 * proxy, each proxied call goes through call, and a reply carrying the stream header is handed
 * back as an open stream pipe instead of being parsed. The HTTP client can be swapped at any time,
 * and each call uses whichever client it reads when it executes.
 */
package com.fr.comm.common.http;

import com.fr.comm.common.CommClient;
import com.fr.comm.common.CommServer;
import com.fr.comm.common.http.utils.JSONSerializeUtils;
import com.fr.comm.info.CommProperties;
import com.fr.comm.stream.CommStreamPipe;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpPost;
import com.fr.third.org.apache.http.entity.ContentType;
import com.fr.third.org.apache.http.entity.StringEntity;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

/**
 * 经HTTP调用远端服务的客户端。属性：schema、host、port、path
 */
public class HTTPCommClient implements CommClient {

    private final String url;
    /**
     * volatile so that a client set by withCustomHttpClient is seen by proxies already in use on
     * other threads.
     */
    private volatile CloseableHttpClient httpClient = HttpClients.createSystem();

    public HTTPCommClient(CommProperties properties) {
        String schema = properties.getAsString("schema", "http");
        String host = properties.getAsString("host", "localhost");
        int port = properties.getAsInt("port", -1);
        String path = properties.getAsString("path", "");
        // A path without a leading slash gets one, so api and /api give the same URL.
        if (!path.isEmpty() && !path.startsWith("/")) {
            path = "/" + path;
        }
        this.url = schema + "://" + host + (port > 0 ? ":" + port : "") + path;
    }

    /**
     * Uses the given client (timeouts, proxies) for the calls.
     */
    public HTTPCommClient withCustomHttpClient(CloseableHttpClient client) {
        // The earlier client is replaced without being closed.
        this.httpClient = client;
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T createCaller(Class<T> serviceInterface) {
        final String service = CommServer.serviceName(serviceInterface);
        return (T) Proxy.newProxyInstance(serviceInterface.getClassLoader(), new Class<?>[]{serviceInterface}, (proxy, method, args) -> {
            // equals, hashCode and toString, the only Object methods a proxy forwards, are
            // answered locally by identity and a descriptive string and never reach the server.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "HTTPCaller[" + service + "@" + url + "]";
                }
            }
            return call(service, method, args);
        });
    }

    private Object call(String service, Method method, Object[] args) throws IOException {
        CommHttpMessage.Request request = new CommHttpMessage.Request();
        request.service = service;
        request.method = method.getName();
        Class<?>[] types = method.getParameterTypes();
        request.parameterTypes = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            // Each parameter type is sent by its class name, such as int or java.lang.String.
            request.parameterTypes[i] = types[i].getName();
        }
        // The proxy passes null args for a method with no parameters, which is sent as an empty
        // array.
        request.args = args == null ? new Object[0] : args;
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(JSONSerializeUtils.serialize(request), ContentType.APPLICATION_JSON));
        CloseableHttpResponse response = httpClient.execute(post);
        // For a stream reply the response is not closed here and its status is not checked.
        if (response.getFirstHeader(CommHttpMessage.STREAM_HEADER) != null) {
            // the response stays open until the caller closes the pipe
            return new CommStreamPipe(response.getEntity().getContent());
        }
        try {
            String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            int status = response.getStatusLine().getStatusCode();
            // Any status other than 200 fails with the body in the message, before any JSON
            // parsing.
            if (status != 200) {
                throw new IOException("Call of " + service + "#" + method.getName() + " got HTTP " + status + ": " + body);
            }
            CommHttpMessage.Response result = JSONSerializeUtils.deserialize(body, CommHttpMessage.Response.class);
            // The remote exception comes back only as class name and message, wrapped in an
            // IllegalStateException rather than rethrown as its own type.
            if (result.errorClass != null) {
                throw new IllegalStateException("Remote " + result.errorClass + ": " + result.errorMessage);
            }
            return result.result;
        } finally {
            // Closing in finally releases the connection on the error paths too.
            response.close();
        }
    }
}
