/*
 * Adapts any iterator-to-iterator function into an operator factory. It wraps exactly one source
 * factory, and on create it applies the builder to the iterator built from that source. It passes
 * a null query node to the base.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockIteratorFactoryWrapper extends OperatorFactoryBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockIteratorFactoryWrapper.class);
    private final Function<BlockIterator<Context>, BlockIterator<Context>> builder;

    public BlockIteratorFactoryWrapper(OperatorFactory source, Function<BlockIterator<Context>, BlockIterator<Context>> builder) {
        super(null, new OperatorFactory[]{source});
        this.builder = builder;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // The builder runs once per create call on the freshly created source iterator, and its
        // result is returned as is.
        return builder.apply(createSources(operatorFactoryContext)[0]);
    }

}
