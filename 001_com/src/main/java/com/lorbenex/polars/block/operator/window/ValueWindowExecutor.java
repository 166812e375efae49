/*
 * Base for window executors that produce each result through processRow from the frame bounds and
 * a running row counter. Subclasses can call ignore to skip filtered-out rows and, when
 * ignoreNulls is set, null rows.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;

import org.openjdk.jol.info.ClassLayout;

public abstract class ValueWindowExecutor extends AbstractWindowExecutor {
    protected int current = 0;
    protected final DataColumnAppender appender;
    protected final boolean ignoreNulls;

    protected ValueWindowExecutor(DataColumnAppender appender, boolean ignoreNulls) {
        this.appender = appender;
        this.ignoreNulls = ignoreNulls;
    }

    @Override
    public final void process(DataColumnBuilder builder, int peerGroupStart, int peerGroupEnd, int frameStart, int frameEnd, int outSize) {
        for (int i = 0; i < outSize; i++) {
            processRow(builder, frameStart, frameEnd, current);
        }
        // current counts process calls, not output rows. It rises by one however large outSize is.
        current++;
    }

    protected abstract void processRow(DataColumnBuilder builder, int frameStart, int frameEnd, int row);

    protected boolean ignore(int valuePosition) {
        if (ignoreNulls) {
            return isNull(this.data, valuePosition) || filterMarks != null && !filterMarks[valuePosition];
        } else {
            return filterMarks != null && !filterMarks[valuePosition];
        }
    }

    /**
     * When this is false, ignore returns false for every row, so a subclass may skip the per-row
     * checks.
     */
    protected boolean needIgnore() {
        return ignoreNulls || filterMarks != null;
    }

    protected boolean isNull(WindowIndex windowIndex, int valuePosition) {
        return windowIndex.isNull(valuePosition);
    }

    @Override
    public long getRetainedSize() {
        // Measures the runtime class on every call, so fields declared in the subclass are
        // included.
        return ClassLayout.parseClass(this.getClass()).instanceSize();
    }
}
