package com.fr.cbb.cluster.collections.api;

/**
 * Long counter shared by all cluster nodes. A counter that was never set reads 0.
 */
public interface FineAtomicLong {

    long get();

    void set(long newValue);

    long getAndSet(long newValue);

    boolean compareAndSet(long expect, long update);

    long incrementAndGet();

    long decrementAndGet();

    long getAndIncrement();

    long getAndDecrement();

    long addAndGet(long delta);

    long getAndAdd(long delta);

    /**
     * Removes the counter; it reads 0 afterwards.
     */
    void delete();
}
