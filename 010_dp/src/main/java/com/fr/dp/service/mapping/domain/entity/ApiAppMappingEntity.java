/*
 * Holds the same four fields as ApiAppMappingDO in domain form, with the rate limit as a
 * RateLimitProperty object rather than stored text. The repository turns it into a DO with
 * ApiAppMappingDO.of before saving, and the static of here goes the other way.
 */
package com.fr.dp.service.mapping.domain.entity;

import com.fr.dp.property.ratelimit.RateLimitProperty;
import com.fr.dp.service.mapping.domain.dataobject.ApiAppMappingDO;

public class ApiAppMappingEntity {
    private String apiId;

    private String appId;

    private long expireTime;

    private RateLimitProperty rateLimit;

    /**
     * No-argument constructor used by of, which fills the fields through the setters.
     */
    public ApiAppMappingEntity() {
    }

    public ApiAppMappingEntity(String apiId, String appId, long expireTime, RateLimitProperty rateLimit){
        this.apiId = apiId;
        this.appId = appId;
        this.expireTime = expireTime;
        this.rateLimit = rateLimit;
    }

    public String getApiId() {
        return apiId;
    }

    public String getAppId() {
        return appId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public RateLimitProperty getRateLimit() {
        return rateLimit;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setRateLimit(RateLimitProperty rateLimit) {
        this.rateLimit = rateLimit;
    }

    public static ApiAppMappingEntity of(ApiAppMappingDO mappingDO){
        ApiAppMappingEntity entity = new ApiAppMappingEntity();
        entity.setApiId(mappingDO.getApiId());
        entity.setAppId(mappingDO.getAppId());
        entity.setExpireTime(mappingDO.getExpireTime());
        // The rate limit reference is shared with the source DO, not copied.
        entity.setRateLimit(mappingDO.getRateLimit());
        return entity;
    }
}
