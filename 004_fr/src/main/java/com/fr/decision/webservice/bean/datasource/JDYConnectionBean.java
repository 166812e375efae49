/*
 * Mutable holder for the settings of one JDY connection, read and written only through its getters
 * and setters. No setter validates or converts its input. Every field starts at the Java default
 * (null, false or 0) until it is set, so callers must check for missing values themselves.
 */
package com.fr.decision.webservice.bean.datasource;

import java.util.List;
import java.util.Map;

/**
 * JDY 数据连接的配置(接口收发用)
 */
public class JDYConnectionBean {

    private String baseUrl;
    private String apiKey;
    private String deployMode;
    private boolean openSSL;
    private String certFilePath;
    /**
     * Starts at 0 when never set, and the bean places no bounds on it, so negative counts are
     * stored as given.
     */
    private int retry;
    /**
     * Stored separately from timeZone, and nothing here clears or checks timeZone when this flag
     * changes.
     */
    private boolean autoTimeZone;
    private String timeZone;
    /**
     * Kept by reference rather than copied, so later changes to the caller's list show through
     * getApps. Each element is a map from string keys to string values.
     */
    private List<Map<String, String>> apps;
    private String creator;

    public JDYConnectionBean() {
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getDeployMode() {
        return deployMode;
    }

    public void setDeployMode(String deployMode) {
        this.deployMode = deployMode;
    }

    public boolean isOpenSSL() {
        return openSSL;
    }

    public void setOpenSSL(boolean openSSL) {
        this.openSSL = openSSL;
    }

    public String getCertFilePath() {
        return certFilePath;
    }

    public void setCertFilePath(String certFilePath) {
        this.certFilePath = certFilePath;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public boolean isAutoTimeZone() {
        return autoTimeZone;
    }

    public void setAutoTimeZone(boolean autoTimeZone) {
        this.autoTimeZone = autoTimeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public List<Map<String, String>> getApps() {
        return apps;
    }

    public void setApps(List<Map<String, String>> apps) {
        this.apps = apps;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
