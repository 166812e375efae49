/*
 * Carries the connection settings in the shape that JdyConnectionProcessor parses from and writes
 * to JSON. Apps is a list of string maps here rather than a JSON string, and the API key is
 * whatever text the request carries. Field defaults match those of JdyConnection.
 */
package com.fr.dp.connect.jdy;

import com.fr.dp.http.conf.SSLConf;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.Map;

public class JdyConnectionBean {
    private String apiKey;
    /**
     * Each entry is a string-to-string map; the processor serialises the whole list into
     * JdyConnection's apps string.
     */
    private List<Map<String, String>> apps;
    private boolean autoTimeZone = false;
    private String timeZone;
    private int retry = 5;
    /**
     * Holds a JdyDeployMode constant name; getSSLConf compares it against PRIVATE.
     */
    private String deployMode = JdyDeployMode.SAAS.name();
    private String baseUrl = "https://api.jiandaoyun.com/api";
    private boolean openSSL = false;
    private String certFilePath;


    public String getApiKey() {
        return this.apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public List<Map<String, String>> getApps() {
        return this.apps;
    }

    public void setApps(List<Map<String, String>> apps) {
        this.apps = apps;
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

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public String getDeployMode() {
        return deployMode;
    }

    public void setDeployMode(String deployMode) {
        this.deployMode = deployMode;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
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

    /**
     * Kept out of Jackson serialisation so the derived SSL settings are not written as an extra
     * JSON property. It is built the same way as in JdyConnection.testConnection: SSL is on only
     * for PRIVATE deployment with openSSL set.
     */
    @JsonIgnore
    public SSLConf getSSLConf() {
        return new SSLConf(StringUtils.equals(deployMode, JdyDeployMode.PRIVATE.name()) && isOpenSSL(),
                this.getCertFilePath(), null).toJdySSLConf();
    }
}
