/*
 * Acts as a stateless factory, used through the shared INSTANCE, that makes one
 * CrossCacheProcessor per config and reports the tag name CrossCacheBuilder.
 */
package com.lorbenex.polars.cengine.crosstree.cache;

import com.lorbenex.polars.cengine.CustomProcessorBuilder;

public class CrossCacheProcessorBuilder implements CustomProcessorBuilder<CrossCacheProcessor, CrossCacheConfig> {
    public static final CrossCacheProcessorBuilder INSTANCE = new CrossCacheProcessorBuilder();

    @Override
    public CrossCacheProcessor build(CrossCacheConfig config) {
        return new CrossCacheProcessor(config);
    }

    @Override
    public String getTagName() {
        return "CrossCacheBuilder";
    }
}
