/*
 * Rate-limit setting that pairs an integer count with a time-unit name kept as a plain string.
 */
package com.fr.dp.property.ratelimit;

import com.fr.dp.property.Property;
import com.fr.dp.property.PropertyTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class RateLimitProperty implements Property {

    private final int limitCount;
    private final String timeUnit;

    /**
     * JsonCreator with named JsonProperty arguments lets Jackson build this final-field object
     * through the constructor, since it has no setters or default constructor.
     */
    @JsonCreator
    public RateLimitProperty(@JsonProperty("limitCount") int limitCount, @JsonProperty("timeUnit") String timeUnit) {
        this.limitCount = limitCount;
        this.timeUnit = timeUnit;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    @Override
    public String getType() {
        return PropertyTypes.RateLimit.getName();
    }
}
