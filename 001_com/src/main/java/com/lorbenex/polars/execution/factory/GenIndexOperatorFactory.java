/*
 * Creates a GenBitMapIndexOperator fed by the first input from createSources, passing along the
 * set of channels to index, the destination SnapTable and the output fields. The index type is
 * stored at construction but is only checked when create runs.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.GenBitMapIndexOperator;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.index.IndexType;
import com.lorbenex.polars.spi.field.Field;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.List;

public class GenIndexOperatorFactory extends OperatorFactoryBase {
    /**
     * Handed to the operator as given; an empty set is not rejected here.
     */
    private final IntSet needGenIndexChannels;
    private final List<Field> outputs;
    private final SnapTable destination;
    private final IndexType indexType;

    public GenIndexOperatorFactory(QueryNode queryNode, OperatorFactory[] sources,
                                   IntSet needGenIndexChannels,
                                   SnapTable destination, IndexType indexType, List<Field>outputs) {
        super(queryNode, sources);
        this.needGenIndexChannels = needGenIndexChannels;
        this.destination = destination;
        this.indexType = indexType;
        this.outputs = outputs;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Any type other than IndexType.BitMap is rejected here, so a factory built with another
        // type fails on every create call; the message is formatted before the check, even when
        // the check passes.
        Preconditions.checkArgument(indexType==IndexType.BitMap,
                String.format("unsupported type %s, only support bitMap Index", indexType));
        return new GenBitMapIndexOperator(createSources(operatorFactoryContext)[0],
                needGenIndexChannels, destination, outputs);
    }
}
