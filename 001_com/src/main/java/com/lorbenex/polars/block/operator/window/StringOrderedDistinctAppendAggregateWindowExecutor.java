/*
 * Computes the concatenation of the distinct strings in each window frame, ordered by the given
 * SortOrder. Slot 0 of a StringOrderedDistinctConcator is the only accumulator. The base class
 * sends execute the rows newly in the frame, rebuilds through reset when the frame cannot just
 * grow, and calls output once per output row.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.block.operator.aggregation.StringOrderedDistinctConcator;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.tools.map.hashmap.HashMapVarLen;

import java.io.Closeable;

import org.openjdk.jol.info.ClassLayout;

public class StringOrderedDistinctAppendAggregateWindowExecutor extends StringDistinctWindowExecutor {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(StringOrderedDistinctAppendAggregateWindowExecutor.class).instanceSize();
    private final String separator;
    private final SortOrder order;
    private StringOrderedDistinctConcator concator;

    public StringOrderedDistinctAppendAggregateWindowExecutor(Closer closer, SortOrder order) {
        super(closer);
        this.order = order;
        separator = null;
    }


    /**
     * Passing a null separator selects the concator constructor without a separator, the same as
     * the two-argument constructor.
     */
    public StringOrderedDistinctAppendAggregateWindowExecutor(Closer closer, SortOrder order, String separater) {
        super(closer);
        this.order = order;
        separator = separater;
    }

    @Override
    protected void output(DataColumnBuilder builder) {
        // A null result from slot 0 is written as a null cell.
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
            // With no filterMarks every row in the range is fed in; null values also reach the
            // concator.
            if (this.filterMarks == null || this.filterMarks[row]) {
                concator.writeUTF8String(0, this.data, row);
            }
        }
    }

    @Override
    protected Closeable reset() {
        HashMapVarLen map = new HashMapVarLen();
        // closer here is the per-reset Closer that the base class creates immediately before this
        // call, so the concator's resources are closed together with the returned map.
        concator = separator == null ? new StringOrderedDistinctConcator(order, map, closer) :
                new StringOrderedDistinctConcator(order, map, separator, closer);
        concator.ensureCapacity(1);
        return map;
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + concator.getRetainedSize();
    }
}
