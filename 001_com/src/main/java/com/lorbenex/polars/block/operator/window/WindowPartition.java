/*
 * Contract for walking one partition's rows and writing window results into a builder, called with
 * a target builder size, while hasNext reports whether rows remain. The default methods turn a
 * frame bound into a signed row distance.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.planner.plan.window.WindowBound;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

public interface WindowPartition {
    void process(DataColumnBuilder dataColumnBuilder, int processCount);

    int getCursor();

    boolean hasNext();

    void clear();

    /**
     * Offset n PRECEDING gives n and n FOLLOWING gives -n; CURRENT ROW gives 0 and a bound without
     * offset that is not the current row gives Integer.MAX_VALUE, so 2 PRECEDING resolves to 2.
     */
    default int resolveLower(WindowBound bound) {
        int lower;
        if (bound.getOffset() != null) {
            RowExpression offset = bound.getOffset();
            Preconditions.checkArgument(offset instanceof ConstantExpression, "error offset class: " + offset.getClass());
            // The constant must hold an Integer, or the cast throws ClassCastException.
            int off = (Integer) ((ConstantExpression) offset).getValue();
            lower = bound.isPreceding() ? off : -off;
        } else {
            lower = bound.isCurrentRow() ? 0 : Integer.MAX_VALUE;
        }
        return lower;
    }

    /**
     * Signs mirror resolveLower: 3 FOLLOWING gives 3 and 3 PRECEDING gives -3, so a positive
     * result points away from the current row on this side.
     */
    default int resolveUpper(WindowBound bound) {
        int upper;
        if (bound.getOffset() != null) {
            RowExpression offset = bound.getOffset();
            Preconditions.checkArgument(offset instanceof ConstantExpression, "error offset class: " + offset.getClass());
            int off = (Integer) ((ConstantExpression) offset).getValue();
            upper = bound.isPreceding() ? -off : off;
        } else {
            upper = bound.isCurrentRow() ? 0 : Integer.MAX_VALUE;
        }
        return upper;
    }
}
