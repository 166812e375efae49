/*
 * Holds one app's side of an API binding: the app id, its AuthProperty, and the binding's expiry
 * time and rate limit. It is a plain value holder with a no-argument constructor for filling
 * through setters and an all-fields constructor. Nothing here checks or converts the values.
 */
package com.fr.dp.service.mapping.domain.entity;

import com.fr.dp.property.auth.AuthProperty;
import com.fr.dp.property.ratelimit.RateLimitProperty;

public class AppMappingDetailEntity {
    private String appId;

    private AuthProperty authProperty;

    /**
     * Primitive long, so an unset expiry reads as 0.
     */
    private long expireTime;

    private RateLimitProperty rateLimit;

    public AppMappingDetailEntity() {
    }

    public AppMappingDetailEntity(String appId, AuthProperty authProperty, long expireTime, RateLimitProperty rateLimit) {
        this.appId = appId;
        this.authProperty = authProperty;
        this.expireTime = expireTime;
        this.rateLimit = rateLimit;
    }

    public String getAppId() {
        return appId;
    }

    public AuthProperty getAuthProperty() {
        return authProperty;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public RateLimitProperty getRateLimit() {
        return rateLimit;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthProperty(AuthProperty authProperty) {
        this.authProperty = authProperty;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setRateLimit(RateLimitProperty rateLimit) {
        this.rateLimit = rateLimit;
    }
}
