/*
 * Builds a MetaWriterOperator over the first child iterator and hands it the consumer given to the
 * factory, so every operator this factory creates shares that one consumer instance.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.MetaWriterOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.function.Consumer;

public class MetaWriterOperatorFactory extends OperatorFactoryBase {

    /**
     * Stored once at construction and reused by each create call.
     */
    private final Consumer<Context> consumer;

    public MetaWriterOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, Consumer<Context> consumer) {
        super(queryNode, sources);
        this.consumer = consumer;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        return new MetaWriterOperator(createSources(operatorFactoryContext)[0], consumer);
    }
}
