/*
 * Adapts RankingRunner to the window-function executor contract for rank(). Each execute call
 * feeds one block's group ids and sort column to the runner. The first getOutput call runs the
 * single finish over all buffered blocks, and later calls only look up the precomputed rank column
 * by block id. With a filter, rows failing it get group id -1 before ranking and come out as null
 * ranks.
 */
package com.lorbenex.polars.block.operator.windowBI.executor;

import com.lorbenex.polars.block.operator.windowBI.function.FakeRankingBIProcessor;
import com.lorbenex.polars.block.operator.windowBI.function.WindowBIProcessor;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class RankingWindowExecutor implements WindowBIFunctionExecutor {

    private final RankingRunner rankingRunner;
    /**
     * Group ids per block as handed to the runner, kept so that with a filter getOutput can tell
     * which rows were filtered out.
     */
    private final List<DataColumn> idColumns = new ArrayList<>();
    private ObjectArrayList<IntArrayDataColumn> rankResult;
    private final SortOrder sortOrder;
    private final int sortChannel;
    private final boolean hasFilter;
    private Calculator calculator = null;

    public RankingWindowExecutor(WindowBIProcessor windowBIProcessor, SortOrder sortOrder, int sortChannel, Optional<RowExpression> filter) {
        Preconditions.checkArgument(windowBIProcessor instanceof FakeRankingBIProcessor);
        this.rankingRunner = new RankingRunner((FakeRankingBIProcessor) windowBIProcessor);
        this.sortOrder = sortOrder;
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
            // Replaces the block's group ids so that filtered-out rows carry -1; the row count
            // stays the same.
            groupIds = new IntArrayDataColumn(filterGroupIds(calculator, groupIds, dataColumns),
                    groupIds.rowSize(), DataTypes.INT);
        }
        idColumns.add(groupIds);
        rankingRunner.add(groupIds, sortColumn);
    }

    @Override
    public DataColumn getOutput(DataColumn[] dataColumns, DataColumn groupIds, int currentBlockId, Context context) {
        // Finishing is deferred to the first output request, so every block must be executed
        // before any getOutput call; a later add would fail the runner's finished check.
        if (rankResult == null) {
            rankResult = rankingRunner.finish(sortOrder, context);
        }
        if (hasFilter) {
            IntArrayDataColumn result = rankResult.get(currentBlockId);
            DataColumn groupId = idColumns.get(currentBlockId);
            DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT);
            for (int row = 0; row < result.rowSize(); row++) {
                // A filtered-out row was still ranked by the runner, but its rank is reported as
                // null.
                if (groupId.getInt(row) == -1) {
                    builder.writeNull();
                } else {
                    builder.writeInt(result.getInt(row));
                }
            }
            // Clears the block's group ids once its output is built, so each block's output is
            // requested at most once.
            idColumns.set(currentBlockId, null);
            return builder.build();
        } else {
            return rankResult.get(currentBlockId);
        }
    }

    @Override
    public long getRetainedSize() {
        // Counts four bytes per buffered row, one int rank each.
        return rankingRunner.getAllRowSize() * 4L;
    }
}
