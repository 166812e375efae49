/*
 * Contract for a window function executor. reset binds the value column and argument columns.
 * process, processRow or processRange then append results to a builder, and clear releases what
 * the executor holds.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public interface WindowExecutor extends KnownSize {
    void reset(WindowIndex data, WindowIndex[] columns);

    void processRow(DataColumnBuilder builder, int peerGroupStart, int peerGroupEnd, int frameStart, int frameEnd);

    void processRange(DataColumnBuilder builder, int peerGroupStart, int peerGroupEnd, SortOrder order, int frameStart, int frameEnd, boolean startIncluded, boolean endIncluded);

    boolean offsetEnable();

    /**
     * In the shown implementations, rowSize is the number of results written for this frame, and a
     * negative frameStart means the frame is empty.
     */
    void process(DataColumnBuilder output, int peerGroupStart, int peerGroupEnd, int frameStart, int frameEnd, int rowSize);

    void clear();

    WindowExecutor withFilter(RowExpression filter);
}
