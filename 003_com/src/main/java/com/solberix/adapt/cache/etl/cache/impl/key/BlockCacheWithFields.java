/*
 * Pairs an edit cache block with the fields of its data and a flag saying whether the block is
 * written; AbsCacheNode creates it with null fields and false. Equality and hash cover all three
 * parts, so two instances with the same block but different fields or flag differ.
 */
package com.solberix.adapt.cache.etl.cache.impl.key;

import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.api.criterion.field.Field;
import com.fr.stable.AssistUtils;

import java.util.Arrays;

/**
 * An edit cache block with the fields of its data, and whether the block is known to be written.
 */
public class BlockCacheWithFields implements CacheWithFields<BlockNodeMeta> {
    private final BlockNodeMeta cache;
    private final Field[] fields;
    private final boolean cached;

    public BlockCacheWithFields(BlockNodeMeta cache, Field[] fields, boolean cached) {
        this.cache = cache;
        this.fields = fields;
        this.cached = cached;
    }

    @Override
    public BlockNodeMeta getCache() {
        return cache;
    }

    @Override
    public Field[] getFields() {
        return fields;
    }

    @Override
    public boolean equals(Object o) {
        // Fields are compared element by element, and two null arrays count as equal.
        return o instanceof BlockCacheWithFields
                && AssistUtils.equals(cache, ((BlockCacheWithFields) o).cache)
                && Arrays.equals(fields, ((BlockCacheWithFields) o).fields)
                && cached == ((BlockCacheWithFields) o).cached;
    }

    @Override
    public int hashCode() {
        // Uses the same three parts as equals and hashes the array by content, so equal objects
        // hash alike.
        return AssistUtils.hashCode(cache, Arrays.hashCode(fields), cached);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
