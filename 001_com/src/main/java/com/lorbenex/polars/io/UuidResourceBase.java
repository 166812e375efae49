package com.lorbenex.polars.io;

import com.lorbenex.polars.utils.UUID;

/**
 * A resource whose id is a random UUID, unique across the nodes of a cluster.
 */
public abstract class UuidResourceBase extends ResourceBase {

    protected UuidResourceBase() {
        super(UUID.randomUUID());
    }

    protected UuidResourceBase(String uuid) {
        super(uuid);
    }
}
