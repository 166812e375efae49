/*
 * Base for allocation requests that holds a destination and a description, both required; Guava's
 * checkNotNull throws NullPointerException at construction when either is null, so the getters
 * never return null.
 */
package com.fr.dp.execute.resource;

import com.fr.third.guava.base.Preconditions;

public abstract class AbstractDPRunTimeResourceAllocRequest implements DPRunTimeResourceAllocRequest {

    private final AllocDestination destination;
    private final String desc;

    protected AbstractDPRunTimeResourceAllocRequest(
        AllocDestination destination, String desc
    ) {
        Preconditions.checkNotNull(destination);
        Preconditions.checkNotNull(desc);

        this.destination = destination;
        this.desc = desc;
    }

    @Override
    public AllocDestination getDestination() {
        return this.destination;
    }

    @Override
    public String getDescription() {
        return this.desc;
    }
}
