package com.lorbenex.polars.io;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A resource with an id unique within this process: the class name and a sequence number.
 */
public abstract class ResourceBase implements Resource {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String resourceId;

    protected ResourceBase() {
        this.resourceId = getClass().getSimpleName() + "-" + SEQUENCE.incrementAndGet();
    }

    protected ResourceBase(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        return resourceId;
    }
}
