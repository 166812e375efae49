/*
 * Creates a LimitOperator on the first input from createSources, passing offset, limit, fields and
 * output channels exactly as stored.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.LimitOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

public class LimitOperatorFactory
        extends OperatorFactoryBase {
    private final int offset;
    private final int limit;
    private final List<Field> fields;
    /**
     * Unlike the other fields this one is protected, so subclasses can read the output channels
     * directly.
     */
    protected final int[] outputs;

    public LimitOperatorFactory(
            QueryNode queryNode,
            OperatorFactory[] sources,
            int offset,
            int limit,
            List<Field> fields,
            int[] outputs) {
        super(queryNode, sources);
        // Neither offset nor limit is range-checked here; negative values reach LimitOperator
        // unchanged.
        this.offset = offset;
        this.limit = limit;
        this.fields = fields;
        this.outputs = outputs;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Argument order mirrors the constructor, offset before limit; because both are int,
        // swapping them would still compile.
        return new LimitOperator(createSources(operatorFactoryContext)[0], offset, limit, fields, outputs);
    }
}
