/*
 * Describes one API bound to an app, as listed by ApiAppMappingRepositoryImpl.getApiListByAppId.
 * It merges two sources: the id, online flag, request path and description come from the API's
 * work record, while the expiry time and rate limit come from the binding itself.
 */
package com.fr.dp.service.mapping.domain.entity;

import com.fr.dp.property.ratelimit.RateLimitProperty;

public class BindApiEntity {
    /**
     * Id of the API's work record (DataServiceWorkDO), not of the binding row.
     */
    private String id;

    private boolean online;

    private String requestPath;

    private String description;

    /**
     * Taken from the binding, so two apps bound to the same API can see different values.
     */
    private long expireTime;

    private RateLimitProperty rateLimit;

    public BindApiEntity() {

    }

    public BindApiEntity(String id, boolean online, String requestPath, String description, long expireTime, RateLimitProperty rateLimit) {
        this.id = id;
        this.online = online;
        this.requestPath = requestPath;
        this.description = description;
        this.expireTime = expireTime;
        this.rateLimit = rateLimit;
    }

    public String getId() {
        return id;
    }

    public boolean isOnline() {
        return online;
    }

    public String getRequestPath() {
        return requestPath;
    }


    public String getDescription() {
        return description;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public RateLimitProperty getRateLimit() {
        return rateLimit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setRateLimit(RateLimitProperty rateLimit) {
        this.rateLimit = rateLimit;
    }
}
