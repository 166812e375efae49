/*
 * Acts as a stateless factory, used through the shared INSTANCE, that makes one CrossSortProcessor
 * per sort config, under the tag name CrossSortProcessorBuilder.
 */
package com.lorbenex.polars.cengine.crosstree.sort;

import com.lorbenex.polars.cengine.CustomProcessorBuilder;

public class CrossSortProcessorBuilder implements CustomProcessorBuilder<CrossSortProcessor, CrossSortConfig> {
    public static final CrossSortProcessorBuilder INSTANCE = new CrossSortProcessorBuilder();

    @Override
    public CrossSortProcessor build(CrossSortConfig config) {
        return new CrossSortProcessor(config);
    }

    @Override
    public String getTagName() {
        return "CrossSortProcessorBuilder";
    }
}
