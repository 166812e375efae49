/*
 * Copies the limiter, timeout and time unit from a FineTokenLimiterConfig into the cluster tools'
 * config type.
 */
package com.fr.collections.adapter;

import com.fr.collections.api.FineTokenLimiterConfig;

/**
 * 把共享限流器配置转为集群工具的限流器配置
 */
public class FrTokenLimiterConfigAdapter extends com.fr.cbb.cluster.config.FineTokenLimiterConfig {

    public FrTokenLimiterConfigAdapter(FineTokenLimiterConfig config) {
        super(config.getLimiter(), config.getTimeout(), config.getTimeUnit());
    }
}
