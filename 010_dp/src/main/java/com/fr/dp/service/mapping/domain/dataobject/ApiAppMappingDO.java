/*
 * Carries one API-to-app binding (API id, app id, expiry, rate limit) between the repository and
 * its DAO. The two factories fill it from one of two sources: a stored row, whose rate limit is a
 * JSON string that has to be parsed, or an ApiAppMappingEntity, whose rate limit is already an
 * object.
 */
package com.fr.dp.service.mapping.domain.dataobject;

import com.fr.dp.property.Property;
import com.fr.dp.property.ratelimit.RateLimitProperty;
import com.fr.dp.property.serializer.JsonDeserializer;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingEntity;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingPersistEntity;

public class ApiAppMappingDO {
    private String apiId;

    private String appId;

    private long expireTime;

    private RateLimitProperty rateLimit;

    public static ApiAppMappingDO of(ApiAppMappingPersistEntity persistEntity){
        ApiAppMappingDO mappingDO = new ApiAppMappingDO();
        mappingDO.setApiId(persistEntity.getApiId());
        mappingDO.setAppId(persistEntity.getAppId());
        mappingDO.setExpireTime(persistEntity.getExpireTime());
        // The stored text is parsed as the general Property type and then cast, so the JSON must
        // describe a RateLimitProperty or the cast throws ClassCastException.
        mappingDO.setRateLimit((RateLimitProperty) JsonDeserializer.parseToObject(persistEntity.getRateLimit(), Property.class));
        return mappingDO;
    }

    public static ApiAppMappingDO of(ApiAppMappingEntity mappingEntity) {
        ApiAppMappingDO mappingDO = new ApiAppMappingDO();
        mappingDO.setApiId(mappingEntity.getApiId());
        mappingDO.setAppId(mappingEntity.getAppId());
        mappingDO.setExpireTime(mappingEntity.getExpireTime());
        // Copies the reference, so this object and the entity share one RateLimitProperty
        // instance.
        mappingDO.setRateLimit(mappingEntity.getRateLimit());
        return mappingDO;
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
}
