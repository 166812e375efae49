/*
 * Computes the concatenation of the distinct strings in each window frame. It keeps a single
 * accumulator in slot 0 of a StringDistinctConcator. The base class chooses which rows reach
 * execute, calls reset when the frame cannot simply grow, and calls output once per output row.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.operator.aggregation.StringDistinctConcator;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.tools.map.hashmap.HashMapVarLen;

import java.io.Closeable;

import org.openjdk.jol.info.ClassLayout;

public class StringDistinctAppendAggregateWindowExecutor extends StringDistinctWindowExecutor {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(StringDistinctAppendAggregateWindowExecutor.class).instanceSize();
    private final String separator;
    private StringDistinctConcator concator;

    public StringDistinctAppendAggregateWindowExecutor(Closer closer, String separator) {
        super(closer);
        this.separator = separator;
    }

    public StringDistinctAppendAggregateWindowExecutor(Closer closer) {
        super(closer);
        separator = null;
    }

    @Override
    protected void output(DataColumnBuilder builder) {
        // Slot 0 is the only slot, sized by ensureCapacity(1) in reset. A null result is written
        // as a null cell.
        UTF8String res = concator.getResultStr(0);
        if (res == null) {
            builder.writeNull();
        } else {
            builder.writeUTF8String(res);
        }
    }

    @Override
    protected void execute(int start, int end) {
        for (int row = start; row < end; row++) {
            // A null filterMarks means no filter; otherwise only marked rows are fed in. Null
            // values are not skipped here.
            if (this.filterMarks == null || this.filterMarks[row]) {
                concator.writeUTF8String(0, this.data, row);
            }
        }
    }

    @Override
    protected Closeable reset() {
        HashMapVarLen map = new HashMapVarLen();
        // closer is the per-reset Closer the base class creates just before calling reset, so
        // whatever the concator registers is closed along with the map.
        concator = separator == null ? new StringDistinctConcator(closer, map) : new StringDistinctConcator(closer, map, separator);
        concator.ensureCapacity(1);
        return map;
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + concator.getRetainedSize();
    }
}
