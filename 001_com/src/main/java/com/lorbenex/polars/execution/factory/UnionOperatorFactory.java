/*
 * Creates a UnionOperator over the iterators of all child factories, together with a per-input
 * channel mapping.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.UnionOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

public class UnionOperatorFactory extends OperatorFactoryBase {
    /**
     * One array of channel positions per input. It is passed unchanged together with the whole
     * source array, not just the first element that the single-input factories use.
     */
    private final int[][] inputChannels;

    public UnionOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, int[][] inputChannels) {
        super(queryNode, sources);
        this.inputChannels = inputChannels;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        return new UnionOperator(createSources(operatorFactoryContext), inputChannels);
    }
}
