/*
 * Passes each byte part to a slice builder in call order, and toBytes builds it and returns the
 * resulting byte array.
 */
package com.lorbenex.polars.cengine.crosstree.cache;

import com.lorbenex.polars.spi.data.SliceBuilder;

public class CacheKeyBuilder {
    private final SliceBuilder builder = new SliceBuilder();

    public void update(byte[] part) {
        builder.writeBytes(part);
    }

    public byte[] toBytes() {
        return builder.build().getBytes();
    }
}
