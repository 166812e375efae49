/*
 * Request whose final fields are set only through the nested Builder. custom() creates a builder,
 * its setters collect url, headers, method, body and RequestConfig, and build() copies them into
 * an HttpRequest. The constructor snapshots the headers into an unmodifiable LinkedHashMap, so
 * later builder changes do not reach a built request and header order follows insertion.
 */
package com.fr.general.http;

import com.fr.third.org.apache.http.HttpEntity;
import com.fr.third.org.apache.http.client.config.RequestConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request: url, headers, method with its body, and client settings.
 */
public class HttpRequest {

    private final String url;

    private final Map<String, String> headers;

    private final String method;

    private final HttpEntity entity;

    private final RequestConfig config;

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        // Copy then wrap: wrapping alone would let the builder, which keeps its own map, change
        // the headers of a request already built.
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<String, String>(builder.headers));
        this.method = builder.method;
        this.entity = builder.entity;
        this.config = builder.config;
    }

    public static Builder custom() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * "GET" or "POST".
     */
    public String getMethod() {
        return method;
    }

    /**
     * Body of a POST, null for a GET.
     */
    public HttpEntity getEntity() {
        return entity;
    }

    /**
     * Client settings, null for the defaults.
     */
    public RequestConfig getConfig() {
        return config;
    }

    /**
     * Builds a request; a GET unless post is called.
     */
    public static class Builder {

        private String url;

        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        private String method = "GET";

        private HttpEntity entity;

        private RequestConfig config;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Merges into the headers already set, and a repeated name keeps the later value. A null
         * map is ignored.
         */
        public Builder headers(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder get() {
            this.method = "GET";
            // Clears any body set by an earlier post, so a GET never carries one.
            this.entity = null;
            return this;
        }

        public Builder post(HttpEntity entity) {
            this.method = "POST";
            this.entity = entity;
            return this;
        }

        public Builder config(RequestConfig config) {
            this.config = config;
            return this;
        }

        public HttpRequest build() {
            // Only url is checked; method defaults to GET, and entity and config may stay null.
            if (url == null) {
                throw new IllegalStateException("url is required");
            }
            return new HttpRequest(this);
        }
    }
}
