/*
 * Carries one expiry instant for a handler's config, built by Jackson from the "expireTime"
 * property. The field is a primitive long, so it is never null, and the no-expiry case uses a
 * special value instead.
 */
package com.fr.dp.gateway.core.handler.pre.expire;

import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * When an app's authorisation for an API expires, in epoch milliseconds; -1 means never.
 */
public class ExpireCheckConfigEntity implements HandlerConfigEntity {

    private long expireTime;

    @JsonCreator
    public ExpireCheckConfigEntity(@JsonProperty("expireTime") long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
