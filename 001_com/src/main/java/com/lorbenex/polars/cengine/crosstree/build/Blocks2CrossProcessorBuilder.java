/*
 * Factory exposed as a shared INSTANCE. Each build call returns a new Blocks2CrossProcessor for
 * the given config, and getTagName reports a fixed identifying string.
 */
package com.lorbenex.polars.cengine.crosstree.build;

import com.lorbenex.polars.cengine.CustomProcessorBuilder;

public class Blocks2CrossProcessorBuilder implements CustomProcessorBuilder<Blocks2CrossProcessor, Blocks2CrossConfig> {
    public static final Blocks2CrossProcessorBuilder INSTANCE = new Blocks2CrossProcessorBuilder();

    @Override
    public Blocks2CrossProcessor build(Blocks2CrossConfig config) {
        return new Blocks2CrossProcessor(config);
    }

    /**
     * getTagName
     *
     * @return java.lang.String
     */
    @Override
    public String getTagName() {
        return "Blocks2CrossProcessorBuilder";
    }
}
