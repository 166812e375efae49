/*
 * Maps one row of the fine_dp_service_mapping table, which links an API id to an app id with an
 * expiry time and a rate limit kept as text. The table allows at most one row per (apiId, appId)
 * pair and indexes that pair. ApiAppMappingDO.of parses the text column back into a rate limit
 * object.
 */
package com.fr.dp.service.mapping.domain.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;
import com.fr.third.javax.persistence.UniqueConstraint;

@Entity
@Table(name = "fine_dp_service_mapping", uniqueConstraints = {@UniqueConstraint(columnNames = {"apiId", "appId"})}, indexes = {@Index(name = "api_app_id", columnList = "apiId, appId")})
public class ApiAppMappingPersistEntity extends BaseEntity {
    @Column(name = "apiId", nullable = false)
    private String apiId;

    @Column(name = "appId", nullable = false)
    private String appId;

    // Primitive long, so this field can never be null and a freshly built entity holds 0.
    @Column(name = "expireTime")
    private long expireTime;

    // Serialized rate limit, capped at 4000 characters by the column length.
    @Column(name = "rateLimit", length = 4000)
    private String rateLimit;

    public ApiAppMappingPersistEntity() {
    }

    public ApiAppMappingPersistEntity(String apiId, String appId, long expireTime, String rateLimit){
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

    public String getRateLimit() {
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

    public void setRateLimit(String rateLimit) {
        this.rateLimit = rateLimit;
    }
}
