/*
 * Computes the number of distinct non-null strings in each window frame, using slot 0 of a
 * StringDistinctCounter. The base class feeds newly covered rows to execute, rebuilds the counter
 * through reset when the frame cannot just grow, and repeats output for each output row.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.operator.aggregation.StringDistinctCounter;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.tools.map.hashmap.HashMapVarLen;

import java.io.Closeable;

import org.openjdk.jol.info.ClassLayout;

public class StringDistinctCountWindowExecutor extends StringDistinctWindowExecutor {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(StringDistinctCountWindowExecutor.class).instanceSize();
    private StringDistinctCounter counter;
    private boolean ignoreNulls;

    public StringDistinctCountWindowExecutor(Closer closer, boolean ignoreNulls) {
        super(closer);
        this.ignoreNulls = ignoreNulls;
    }

    public StringDistinctCountWindowExecutor(Closer closer) {
        super(closer);
        this.ignoreNulls = true;
    }

    @Override
    protected void output(DataColumnBuilder builder) {
        // Every output row sharing this frame gets the same count.
        builder.writeInt(counter.getCount(0));
    }

    @Override
    protected void execute(int start, int end) {
        for (int row = start; row < end; row++) {
            // Filtered-out rows and null values are both skipped, so nulls never enter the
            // distinct set.
            if ((this.filterMarks == null || this.filterMarks[row]) && !this.data.isNull(row)) {
                counter.writeUTF8String(0, this.data.getUTF8String(row));
            }
        }
    }

    @Override
    protected Closeable reset() {
        HashMapVarLen map = new HashMapVarLen();
        // The base class registers the returned map with its per-reset closer, so the map is
        // closed on the next reset or clear.
        counter = new StringDistinctCounter(map, closer);
        counter.ensureCapacity(1);
        return map;
    }

    @Override
    public boolean offsetEnable() {
        return true;
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + counter.getRetainedSize();
    }
}
