/*
 * Passes a source operator factory and an iterator-to-iterator builder straight to
 * BlockIteratorFactoryWrapper, adding no behavior of its own.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.factory.BlockIteratorFactoryWrapper;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BracketOperatorFactory extends BlockIteratorFactoryWrapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(BracketOperatorFactory.class);

    /**
     * The builder takes a BlockIterator<Context> and returns one, for example
     * AsyncCacheBracket::new.
     */
    public BracketOperatorFactory(OperatorFactory source, Function<BlockIterator<Context>, BlockIterator<Context>> builder) {
        super(source, builder);
    }
}
