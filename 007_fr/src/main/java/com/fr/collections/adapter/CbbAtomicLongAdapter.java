/*
 * Exposes the cluster tools' atomic long through the FineAtomicLong interface. Each operation is a
 * direct pass-through, so atomicity is whatever the delegate provides.
 */
package com.fr.collections.adapter;

import com.fr.collections.api.FineAtomicLong;

/**
 * 把集群工具的原子长整数适配为共享原子长整数
 */
public class CbbAtomicLongAdapter implements FineAtomicLong {

    private final com.fr.cbb.cluster.collections.api.FineAtomicLong delegate;

    public CbbAtomicLongAdapter(com.fr.cbb.cluster.collections.api.FineAtomicLong delegate) {
        this.delegate = delegate;
    }

    @Override
    public long get() {
        return delegate.get();
    }

    @Override
    public long incrementAndGet() {
        return delegate.incrementAndGet();
    }

    @Override
    public long getAndIncrement() {
        return delegate.getAndIncrement();
    }
}
