/*
 * Creates an UnnestOperator on the first child's iterator. It passes the channels to replicate,
 * the channels to unnest with their field types, and the ordinality flag unchanged.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.unnest.UnnestOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.FieldType;

public class UnnestOperatorFactory extends OperatorFactoryBase {

    private final int[] replicateChannels;
    /**
     * unnestChannels and unnestTypes are parallel arrays handed over without any length check
     * here.
     */
    private final int[] unnestChannels;
    private final FieldType[] unnestTypes;
    private final boolean withOrdinality;

    public UnnestOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, int[] replicateChannels,
                                 int[] unnestChannels, FieldType[] unnestTypes,
                                 boolean withOrdinality) {
        super(queryNode, sources);
        this.replicateChannels = replicateChannels;
        this.unnestChannels = unnestChannels;
        this.unnestTypes = unnestTypes;
        this.withOrdinality = withOrdinality;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext context) {
        // Only the first created source is used, and the operator wraps it directly.
        BlockIterator<Context> source = createSources(context)[0];
        return new UnnestOperator(source, replicateChannels, unnestChannels, unnestTypes, withOrdinality);
    }
}
