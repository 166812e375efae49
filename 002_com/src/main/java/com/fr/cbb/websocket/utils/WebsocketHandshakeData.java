package com.fr.cbb.websocket.utils;

import com.fr.third.socketio.HandshakeData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What is known about a websocket client when it connects: its headers, URL parameters and
 * address. Built either from a socket.io handshake or from the headers the web container saw.
 * Header names are matched ignoring case.
 */
public class WebsocketHandshakeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, List<String>> headers;

    private final Map<String, List<String>> urlParams;

    private final InetSocketAddress address;

    private final String url;

    public WebsocketHandshakeData(Map<String, List<String>> headers, Map<String, List<String>> urlParams,
                                  InetSocketAddress address, String url) {
        this.headers = headers == null ? new LinkedHashMap<>() : new LinkedHashMap<>(headers);
        this.urlParams = urlParams == null ? new LinkedHashMap<>() : new LinkedHashMap<>(urlParams);
        this.address = address;
        this.url = url;
    }

    /**
     * From a socket.io handshake.
     */
    public static WebsocketHandshakeData of(HandshakeData data) {
        return new WebsocketHandshakeData(readHeaders(data), data.getUrlParams(), data.getAddress(), data.getUrl());
    }

    /**
     * Copies the netty headers of the handshake. Read reflectively, so this class does not need the
     * netty HTTP codec at compile time (netty's HttpHeaders is an Iterable of name/value entries).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> readHeaders(HandshakeData data) {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        try {
            Object httpHeaders = HandshakeData.class.getMethod("getHttpHeaders").invoke(data);
            if (httpHeaders instanceof Iterable) {
                for (Object item : (Iterable<Object>) httpHeaders) {
                    if (item instanceof Map.Entry) {
                        Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) item;
                        headers.computeIfAbsent(String.valueOf(entry.getKey()), k -> new ArrayList<>())
                                .add(String.valueOf(entry.getValue()));
                    }
                }
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            // no headers available
        }
        return headers;
    }

    /**
     * From the headers and query string recorded by the web container's handshake.
     */
    public static WebsocketHandshakeData of(Map<String, List<String>> headers, String queryString, InetSocketAddress address) {
        return new WebsocketHandshakeData(headers, parseQuery(queryString), address, queryString == null ? null : "?" + queryString);
    }

    /**
     * Splits "a=1&b=2&a=3" into {a=[1,3], b=[2]}, URL-decoding names and values.
     */
    public static Map<String, List<String>> parseQuery(String queryString) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (queryString == null || queryString.isEmpty()) {
            return params;
        }
        for (String pair : queryString.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            String name = decode(index < 0 ? pair : pair.substring(0, index));
            String value = index < 0 ? "" : decode(pair.substring(index + 1));
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public Map<String, List<String>> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    /**
     * All values of the header, empty when absent.
     */
    public List<String> getHeaders(String name) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name) && entry.getValue() != null) {
                values.addAll(entry.getValue());
            }
        }
        return values;
    }

    /**
     * First value of the header, or null.
     */
    public String getHeader(String name) {
        List<String> values = getHeaders(name);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * Value of a cookie from the Cookie headers, or null.
     */
    public String getCookie(String name) {
        for (String header : getHeaders("Cookie")) {
            for (String part : header.split(";")) {
                int index = part.indexOf('=');
                if (index > 0 && part.substring(0, index).trim().equals(name)) {
                    return part.substring(index + 1).trim();
                }
            }
        }
        return null;
    }

    public Map<String, List<String>> getUrlParams() {
        return Collections.unmodifiableMap(urlParams);
    }

    /**
     * The only (or first) value of a URL parameter, or null.
     */
    public String getSingleUrlParam(String name) {
        List<String> values = urlParams.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }
}
