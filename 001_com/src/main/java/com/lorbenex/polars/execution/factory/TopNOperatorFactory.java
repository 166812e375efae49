/*
 * Creates the operator for a top-N query on the first child's iterator. It chooses between a
 * dedicated TopNOperator and a SortOperator that receives n as its last argument.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.sort.SortOperator;
import com.lorbenex.polars.block.operator.topn.TopNOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.utils.Constants;

public class TopNOperatorFactory extends OperatorFactoryBase {
    private final Field[] fields;
    private final int[] sortCols;
    private final SortOrder[] orders;
    private final int[] outputs;
    private final int n;

    public TopNOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, Field[] fields, int[] sortCols,
                               SortOrder[] orders, int[] outputs, int n) {
        super(queryNode, sources);
        this.fields = fields;
        this.sortCols = sortCols;
        this.orders = orders;
        this.outputs = outputs;
        this.n = n;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // TopNOperator is used only when Constants.USE_TOPN_SORT is on and n is below
        // Constants.TOPN_SORT_LIMIT; otherwise SortOperator gets n. Example: if the limit were
        // 1000, n = 10 picks TopNOperator and n = 1000 picks SortOperator. TopNOperator takes n
        // before sortCols, unlike SortOperator.
        if (!Constants.USE_TOPN_SORT || n >= Constants.TOPN_SORT_LIMIT) {
            return new SortOperator(createSources(operatorFactoryContext)[0], fields, sortCols, orders, outputs, n);
        }
        return new TopNOperator(createSources(operatorFactoryContext)[0], fields, n, sortCols, orders, outputs);
    }
}
