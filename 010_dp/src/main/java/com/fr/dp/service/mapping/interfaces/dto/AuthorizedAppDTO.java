/*
 * Bean pairing an authorised app's id and name with the expiry time and rate limit of its
 * authorisation. The four-argument constructor fills every field at once, and the empty one leaves
 * them for setters or deserialisation.
 */
package com.fr.dp.service.mapping.interfaces.dto;

import com.fr.dp.property.ratelimit.RateLimitProperty;

/**
 * An app authorised to call an API, with the authorisation's expiry time and rate limit.
 */
public class AuthorizedAppDTO {

    private String id;

    private String name;

    /**
     * Primitive long, so it reads as 0 when neither the full constructor nor the setter supplied a
     * value.
     */
    private long expireTime;

    /**
     * Null unless set; the DTO supplies no default limit.
     */
    private RateLimitProperty rateLimit;

    public AuthorizedAppDTO() {
    }

    public AuthorizedAppDTO(String id, String name, long expireTime, RateLimitProperty rateLimit) {
        this.id = id;
        this.name = name;
        this.expireTime = expireTime;
        this.rateLimit = rateLimit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public RateLimitProperty getRateLimit() {
        return rateLimit;
    }

    public void setRateLimit(RateLimitProperty rateLimit) {
        this.rateLimit = rateLimit;
    }
}
