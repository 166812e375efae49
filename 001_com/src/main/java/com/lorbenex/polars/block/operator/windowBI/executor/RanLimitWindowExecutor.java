/*
 * Computes rank-limited results per group across all blocks. execute adds each block's sort column
 * and group ids to a RankLimitHelper built from the sort field type, topN, order and dense flag;
 * when a filter exists, the filtered ids replace the block's own. The first getOutput asks the
 * helper for one column per block, caches them, and returns the one for currentBlockId. All
 * execute calls must therefore come before the first getOutput.
 */
package com.lorbenex.polars.block.operator.windowBI.executor;

import com.lorbenex.polars.block.operator.windowBI.executor.rank.RankLimitHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.rank.RankLimitHelperGenerator;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;

import java.util.Arrays;
import java.util.Optional;

public class RanLimitWindowExecutor implements WindowBIFunctionExecutor {

    private final RankLimitHelper rankLimitHelper;
    /**
     * Null until the first getOutput; every later call reads from it.
     */
    private DataColumn[] rankResult;
    private final int sortChannel;
    /**
     * Set once from whether a filter is present; calculator is created only when it is true.
     */
    private final boolean hasFilter;
    private Calculator calculator = null;

    public RanLimitWindowExecutor(Field sortField, SortOrder sortOrder, int sortChannel, int topN, boolean dense, Optional<RowExpression> filter) {
        rankLimitHelper = RankLimitHelperGenerator.create(sortField.getFieldType(), topN, sortOrder, dense);
        this.sortChannel = sortChannel;
        hasFilter = filter.isPresent();
        if (hasFilter) {
            calculator = Calculators.create(filter.get(), null);
        }
    }


    @Override
    public void execute(DataColumn[] dataColumns, DataColumn groupIds, int rowSize) {
        DataColumn sortColumn = dataColumns[sortChannel];
        if (hasFilter) {
            groupIds = new IntArrayDataColumn(filterGroupIds(calculator, groupIds, dataColumns), groupIds.rowSize(), DataTypes.INT);
        }
        // For example, ids {1, 4} give a capacity of 5, so group 4 has a slot before add.
        int groupCount = Arrays.stream(AggregateWindowExecutor.convertGroupIdArray(groupIds)).max().orElse(0) + 1;
        rankLimitHelper.ensureCapacity(groupCount);
        rankLimitHelper.add(groupIds, sortColumn);
    }

    @Override
    public DataColumn getOutput(DataColumn[] dataColumns, DataColumn groupIds, int currentBlockId, Context context) {
        if (rankResult == null) {
            rankResult = rankLimitHelper.getOutput();
        }
        return rankResult[currentBlockId];
    }

    @Override
    public long getRetainedSize() {
        return rankLimitHelper.getRetainedSize();
    }
}
