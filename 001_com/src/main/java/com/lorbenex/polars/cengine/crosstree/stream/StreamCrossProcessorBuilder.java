/*
 * Stateless factory, exposed as one shared INSTANCE, that builds a StreamCrossProcessor for a
 * given config and identifies itself by a fixed tag name.
 */
package com.lorbenex.polars.cengine.crosstree.stream;

import com.lorbenex.polars.cengine.CustomProcessorBuilder;

public class StreamCrossProcessorBuilder implements CustomProcessorBuilder<StreamCrossProcessor, StreamCrossConfig> {
    public static final StreamCrossProcessorBuilder INSTANCE = new StreamCrossProcessorBuilder();

    @Override
    public StreamCrossProcessor build(StreamCrossConfig config) {
        return new StreamCrossProcessor(config);
    }

    @Override
    public String getTagName() {
        return "StreamCrossProcessorBuilder";
    }
}
