/*
 * Exposes the cluster tools' token limiter as a FineTokenLimiter, forwarding tryAcquire directly.
 */
package com.fr.collections.adapter;

import com.fr.collections.api.FineTokenLimiter;

/**
 * 把集群工具的令牌限流器适配为共享限流器
 */
public class CbbTokenLimiterAdapter implements FineTokenLimiter {

    private final com.fr.cbb.cluster.collections.api.FineTokenLimiter delegate;

    public CbbTokenLimiterAdapter(com.fr.cbb.cluster.collections.api.FineTokenLimiter delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean tryAcquire() {
        return delegate.tryAcquire();
    }
}
