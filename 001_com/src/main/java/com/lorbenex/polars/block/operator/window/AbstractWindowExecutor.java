/*
 * Base for window executors that holds the current WindowIndex and an optional row filter. reset
 * binds the index and evaluates the filter over the given columns into filterMarks; withFilter
 * must be called before reset for marks to be built. processRange hands ranged frames to a
 * processor from WindowRangeProcessors, while processRow feeds process with an output size of one.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.gen.window.WindowRangeProcessors;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;

import javax.annotation.Nullable;

public abstract class AbstractWindowExecutor implements WindowExecutor {

    protected WindowIndex data;

    @Nullable
    protected boolean[] filterMarks;

    protected Calculator filterCalculator;
    protected WindowRangeProcessors.WindowRangeProcessor windowRangeProcessor;

    public AbstractWindowExecutor() {
    }

    @Override
    public void processRange(DataColumnBuilder builder, int partitionStart, int partitionEnd, SortOrder sortOrder, int upper, int lower, boolean upperUnbounded, boolean lowerUnbounded) {
        // The processor is chosen once, on the first call, from the unbounded flags and this
        // call's sort order and data type, then reused; only its data is rebound on each call.
        if (windowRangeProcessor == null) {
            DataType dataType = data.getDataType();
            if (upperUnbounded) {
                windowRangeProcessor = WindowRangeProcessors.processUnbound2Offset(sortOrder, dataType, this);
            } else if (lowerUnbounded) {
                windowRangeProcessor = WindowRangeProcessors.processOffset2Unbound(sortOrder, dataType, this);
            } else {
                windowRangeProcessor = WindowRangeProcessors.processOffset2Offset(sortOrder, dataType, this);
            }
        }
        windowRangeProcessor.reset(data);
        windowRangeProcessor.process(builder, partitionStart, partitionEnd, upper, lower);
    }

    @Override
    public void processRow(DataColumnBuilder builder, int peerGroupStart, int peerGroupEnd, int frameStart, int frameEnd) {
        process(builder, peerGroupStart, peerGroupEnd, frameStart, frameEnd, 1);
    }

    @Override
    public void reset(WindowIndex data, WindowIndex[] columns) {
        this.data = data;
        // A null index leaves the previous filterMarks in place.
        if (data != null) {
            this.filterMarks = buildFilterMarks(columns, data.rowSize());
        }
    }

    @Override
    public void clear() {
        // do nothing
    }

    @Override
    public WindowExecutor withFilter(RowExpression filter) {
        Preconditions.checkArgument(filter.getType().isBool(), "filter expression must return boolean");
        this.filterCalculator = Calculators.create(filter, null);
        return this;
    }

    /**
     * 找到所有符合filter的行
     */
    @Nullable
    boolean[] buildFilterMarks(DataColumn[] columns, int rowSize) {
        if (filterCalculator == null) {
            return null;
        }
        // Rows the evaluation does not cover stay false. A row is marked only when the filter
        // result is non-null, not an error and true, so null or error results exclude the row.
        boolean[] ids = new boolean[rowSize];
        DataColumn eval = filterCalculator.eval(columns, rowSize);
        for (int row = 0; row < eval.rowSize(); row++) {
            ids[row] = !eval.isNull(row) && !eval.isError(row) && eval.getBoolean(row);
        }
        return ids;
    }

}
