/*
 * Builds a LowCardCast2SimpleOperator over the first child iterator and hands it the set of
 * channels to convert and the output field list exactly as stored.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.LowCardCast2SimpleOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.List;

public class LowCardCast2SimpleOperatorFactory extends OperatorFactoryBase {

    /**
     * Channel indexes, held in a fastutil IntSet, whose columns the operator is asked to convert;
     * the set is kept as passed and not copied.
     */
    private final IntSet needConvertChannels;
    private final List<Field> outputs;

    public LowCardCast2SimpleOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, IntSet needConvertChannels, List<Field> outputs) {
        super(queryNode, sources);
        this.needConvertChannels = needConvertChannels;
        this.outputs = outputs;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        return new LowCardCast2SimpleOperator(createSources(operatorFactoryContext)[0], needConvertChannels, outputs);
    }
}
