/*
 * Holds one service's rate-limit settings as read from JSON and builds the matching limiter once,
 * in the constructor. The key is "FDL_SERVICE_REQ_" plus the id. Cluster mode selects the
 * Redis-backed limiter; otherwise the in-process one is used.
 */
package com.fr.dp.gateway.core.handler.pre.ratelimit;

import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.dp.util.DeployUtil;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.concurrent.TimeUnit;

public class RateLimitConfigEntity implements HandlerConfigEntity {
    private String id;
    private int limitCount;
    private String timeUnit;

    private final RateLimiter rateLimiter;

    @JsonCreator
    public RateLimitConfigEntity(@JsonProperty("id")String id,
                                 @JsonProperty("limitCount") int limitCount,
                                 @JsonProperty("timeUnit") String timeUnit){
        this.id = id;
        this.limitCount = limitCount;
        this.timeUnit = timeUnit;
        String key = "FDL_SERVICE_REQ_" + id;
        if (DeployUtil.isClusterMode()){
            // The window length is one unit of timeUnit expressed in seconds, so "MINUTES" gives
            // 60 and "HOURS" gives 3600. timeUnit must name a TimeUnit constant, or valueOf
            // throws.
            rateLimiter = new ClusterRateLimiter(key, limitCount,(int)TimeUnit.valueOf(timeUnit).toSeconds(1));
        } else {
            rateLimiter = new LocalRateLimiter(key, limitCount, (int) TimeUnit.valueOf(timeUnit).toSeconds(1));
        }
    }

    public int getLimitCount() {
        return limitCount;
    }

    /**
     * The setters change only the stored fields. The limiter keeps the id, count and unit that
     * were passed to the constructor.
     */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    @JsonIgnore
    public RateLimiter getRateLimiter(){
        return rateLimiter;
    }

}
