/*
 * Turns a window step of the query plan into a running operator over the first source's block
 * iterator. The constructor only stores the plan's columns, calls and fields. Each time create
 * runs, it picks one of two operators. The row-numbering operator is used when there is neither a
 * partition nor an order column and the single call is ROW_NUMBER or INCREASING_ID over a frame
 * unbounded on both sides. WindowOperator handles every other case.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.WindowRowNumOperator;
import com.lorbenex.polars.block.operator.window.WindowOperator;
import com.lorbenex.polars.block.planner.plan.window.WindowCall;
import com.lorbenex.polars.block.planner.plan.window.WindowFunction;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class WindowOperatorFactory extends OperatorFactoryBase {
    private final int partitionCol;
    private final int orderCol;
    private final int[] outputs;
    private final WindowCall[] calls;
    private final Field[] sourceFields;
    private final Field[] fields;
    private final SortOrder sortOrder;



    public WindowOperatorFactory(QueryNode queryNode, OperatorFactory[] sources,
                int partitionCol, int orderCol, int[] outputs, SortOrder sortOrder,
                WindowCall[] calls, Field[] sourceFields, Field[] fields) {
        super(queryNode, sources);
        this.partitionCol = partitionCol;
        this.orderCol = orderCol;
        this.outputs = outputs;
        this.calls = calls;
        this.sourceFields = sourceFields;
        this.fields = fields;
        this.sortOrder = sortOrder;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext context) {
        if (partitionCol == -1 && orderCol == -1 && onlyRowNumber(calls)) {
            // partition 为 -1 表示所有数据为一组
            int start = calls[0].getSignature().getFunction() == WindowFunction.ROW_NUMBER ? 1 : 0;
            return new WindowRowNumOperator(createSources(context)[0], outputs, start);
        }
        return new WindowOperator(createSources(context)[0], sourceFields, partitionCol, orderCol, sortOrder, calls, outputs);
    }

    /**
     * True only for exactly one call whose function is ROW_NUMBER or INCREASING_ID and whose frame
     * has both bounds unbounded; two calls, or one bounded bound, fall back to WindowOperator.
     */
    private boolean onlyRowNumber(WindowCall[] calls) {

        if (calls.length != 1) {
            return false;
        }
        return (calls[0].getSignature().getFunction() == WindowFunction.ROW_NUMBER ||
                calls[0].getSignature().getFunction() == WindowFunction.INCREASING_ID)
                && calls[0].getFrame().getLowerBound().isUnbounded() && calls[0].getFrame().getUpperBound().isUnbounded();
    }
}
