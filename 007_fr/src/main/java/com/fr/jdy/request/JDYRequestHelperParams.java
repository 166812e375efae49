/*
 * Fixed connection settings for the form service, built with a Builder. The built object copies
 * the builder's values, so changing the builder later does not affect parameters already built.
 */
package com.fr.jdy.request;

/**
 * 调用表单服务的参数
 */
public class JDYRequestHelperParams {

    private final String baseUrl;
    private final String apiKey;
    /**
     * Defaults to 0 when not set; the request helper treats negative values as 0.
     */
    private final int retry;
    /**
     * Defaults to false; the request helper uses the certificate path only when this is true and
     * the path is not empty.
     */
    private final boolean sslOpen;
    private final String sslCertPath;

    /**
     * Each field is copied once here, so the object cannot change afterwards.
     */
    private JDYRequestHelperParams(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.apiKey = builder.apiKey;
        this.retry = builder.retry;
        this.sslOpen = builder.sslOpen;
        this.sslCertPath = builder.sslCertPath;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public int getRetry() {
        return retry;
    }

    public boolean isSslOpen() {
        return sslOpen;
    }

    public String getSslCertPath() {
        return sslCertPath;
    }

    /**
     * Fields left unset stay null, 0 or false; build does no checking, so a missing address or key
     * shows up only when a request is made.
     */
    public static class Builder {
        private String baseUrl;
        private String apiKey;
        private int retry;
        private boolean sslOpen;
        private String sslCertPath;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder retry(int retry) {
            this.retry = retry;
            return this;
        }

        public Builder sslOpen(boolean sslOpen) {
            this.sslOpen = sslOpen;
            return this;
        }

        public Builder sslCertPath(String sslCertPath) {
            this.sslCertPath = sslCertPath;
            return this;
        }

        public JDYRequestHelperParams build() {
            return new JDYRequestHelperParams(this);
        }
    }
}
