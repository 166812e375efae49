/*
 * Creates a SortOperator over the iterator of the first child factory. It passes the field
 * descriptions, sort column positions, per-column sort orders, output positions and cut flag
 * exactly as the constructor received them.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.sort.SortOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class SortOperatorFactory extends OperatorFactoryBase {
    private final Field[] fields;
    private final int[] sortCols;
    private final SortOrder[] sortOrders;
    private final int[] outputs;
    private final boolean cut;

    public SortOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, Field[] fields, int[] sortCols,
                               SortOrder[] sortOrders, int[] outputs, boolean cut) {
        super(queryNode, sources);
        this.fields = fields;
        this.sortCols = sortCols;
        this.sortOrders = sortOrders;
        this.outputs = outputs;
        this.cut = cut;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // sortCols and sortOrders are handed over as two parallel arrays, and nothing here checks
        // that their lengths match.
        return new SortOperator(createSources(operatorFactoryContext)[0], fields, sortCols, sortOrders, outputs, cut);
    }
}
