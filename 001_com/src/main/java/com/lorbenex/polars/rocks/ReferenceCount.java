package com.lorbenex.polars.rocks;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A cached value and the number of users holding it. Whoever obtains it from a MetaCache holds it
 * and must call decreaseHolder when done; a held value is never evicted.
 */
public class ReferenceCount<V> {
    private final V value;
    private final AtomicInteger holders = new AtomicInteger();

    public ReferenceCount(V value) {
        this.value = Objects.requireNonNull(value, "value is null");
    }

    public V get() {
        return value;
    }

    /**
     * Adds a holder without going through the cache.
     */
    public void unsafeIncreaseHolder() {
        holders.incrementAndGet();
    }

    public void decreaseHolder() {
        int remaining = holders.decrementAndGet();
        if (remaining < 0) {
            holders.incrementAndGet();
            throw new IllegalStateException("decreaseHolder called more often than the value was obtained: " + value);
        }
    }

    public int getHolderCount() {
        return holders.get();
    }

    public boolean isFree() {
        return holders.get() == 0;
    }

    @Override
    public String toString() {
        return "ReferenceCount{holders=" + holders.get() + ", value=" + value + "}";
    }
}
