/*
 * Mutable holder for the API and app details that a monitoring handler config carries, one String
 * per detail. Jackson builds it through the annotated constructor. The getters and setters are
 * plain field access with no checks or defaults, so any detail may be null.
 */
package com.fr.dp.gateway.core.handler.monitor;

import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * What a call record names: the API (id, name, url "appId/requestPath", folder path) and the app
 * (id, name).
 */
public class MonitorCollectConfigEntity implements HandlerConfigEntity {

    /**
     * All six fields are non-final, so the setters can change a record after Jackson has created
     * it.
     */
    private String apiId;
    private String apiName;
    private String apiFolder;
    private String apiUrl;
    private String appId;
    private String appName;

    /**
     * Each JSON property binds to the constructor argument of the same name. A property missing
     * from the JSON reaches the constructor as null, and the field keeps that null.
     */
    @JsonCreator
    public MonitorCollectConfigEntity(@JsonProperty("apiId") String apiId,
                                      @JsonProperty("apiName") String apiName,
                                      @JsonProperty("apiFolder") String apiFolder,
                                      @JsonProperty("apiUrl") String apiUrl,
                                      @JsonProperty("appId") String appId,
                                      @JsonProperty("appName") String appName) {
        this.apiId = apiId;
        this.apiName = apiName;
        this.apiFolder = apiFolder;
        this.apiUrl = apiUrl;
        this.appId = appId;
        this.appName = appName;
    }

    public String getApiId() {
        return apiId;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getApiFolder() {
        return apiFolder;
    }

    public void setApiFolder(String apiFolder) {
        this.apiFolder = apiFolder;
    }

    /**
     * Nothing here checks the form of the url; it is stored and returned exactly as given.
     */
    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
