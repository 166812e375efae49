/*
 * Turns a window-sort step of the plan into a WindowSortOperator over the first source's block
 * iterator. The constructor keeps the partition and order column arrays with their sort orders,
 * the single partition and order column indexes and a limit. On each call, create passes all of
 * them, together with the source fields, unchanged to a new operator.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.window.WindowSortOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class WindowSortOperatorFactory extends OperatorFactoryBase {
    private final Field[] sourceFields;
    private final int[] partitionCols;
    private final int[] orderCols;
    private final SortOrder[] orders;
    private final int partitionCol;
    private final int orderCol;
    private final int limit;

    public WindowSortOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, Field[] sourceFields, int[] partitionCols, int[] orderCols,
                                     SortOrder[] orders, int partitionCol, int orderCol, int limit) {
        super(queryNode, sources);
        this.sourceFields = sourceFields;
        this.partitionCols = partitionCols;
        this.orderCols = orderCols;
        this.orders = orders;
        this.partitionCol = partitionCol;
        this.orderCol = orderCol;
        this.limit = limit;
    }


    @Override
    public BlockIterator<Context> create(OperatorFactoryContext context) {
        // Only index 0 of the created sources is handed to the operator.
        return new WindowSortOperator(createSources(context)[0], sourceFields, partitionCols, orderCols, orders, partitionCol, orderCol, limit);
    }
}
