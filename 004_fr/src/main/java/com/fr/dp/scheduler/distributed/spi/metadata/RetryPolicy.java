/*
 * Serializable retry settings: the maximum retry count and the delay in milliseconds, readable
 * from JSON.
 */
package com.fr.dp.scheduler.distributed.spi.metadata;

import com.fr.dp.util.JsonUtil;

import java.io.Serializable;
import java.util.Optional;

public class RetryPolicy implements Serializable {
    private static final long serialVersionUID = -5757275108816099398L;

    /**
     * Shared instance with zero retries and zero delay, used as the fallback value.
     */
    public static final RetryPolicy NONE_RETRY = new RetryPolicy(0, 0);

    private int retryMax;

    private int retryDelayMillis;

    private RetryPolicy() {
    }

    public RetryPolicy(int retryMax, int retryDelayMillis) {
        this.retryMax = retryMax;
        this.retryDelayMillis = retryDelayMillis;
    }

    public int getRetryMax() {
        return retryMax;
    }

    public int getRetryDelayMillis() {
        return retryDelayMillis;
    }

    public static RetryPolicy from(String json) {
        // When JsonUtil yields null, NONE_RETRY is returned instead, so callers never receive null
        // from this method.
        return Optional.ofNullable(JsonUtil.parseToObject(json, RetryPolicy.class)).orElse(RetryPolicy.NONE_RETRY);
    }
}
