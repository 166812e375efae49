/*
 * Dynamic proxies implement the processor's collaborators: a WindowIndex that answers isNull,
 * getInt and getFloat from an array, and a WindowExecutor whose process call records one frame per
 * call. Each test resets a processor on an index, processes one partition of all its rows, and
 * compares the recorded frames in call order.
 */
package com.lorbenex.polars.gen.window;

import com.lorbenex.polars.block.operator.window.WindowExecutor;
import com.lorbenex.polars.block.operator.window.WindowIndex;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The [start, end) frame each peer run of a partition gets from a RANGE window frame.
 */
class WindowRangeProcessorsTest {

    /** Null rows read as 0, as a column's null slots do. */
    private static WindowIndex index(Number... values) {
        return (WindowIndex) Proxy.newProxyInstance(WindowIndex.class.getClassLoader(), new Class<?>[]{WindowIndex.class}, (proxy, method, args) -> {
            Number value = values[(Integer) args[0]];
            switch (method.getName()) {
                case "isNull":
                    return value == null;
                case "getInt":
                    return value == null ? 0 : value.intValue();
                case "getFloat":
                    return value == null ? 0f : value.floatValue();
                // Any other method is refused, so a processor that reads the index another way
                // fails the test.
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    private static WindowExecutor frames(List<List<Integer>> frames) {
        return (WindowExecutor) Proxy.newProxyInstance(WindowExecutor.class.getClassLoader(), new Class<?>[]{WindowExecutor.class}, (proxy, method, args) -> {
            if (!method.getName().equals("process")) {
                throw new UnsupportedOperationException(method.getName());
            }
            // The fourth and fifth arguments are recorded as the frame's start and end; the other
            // arguments are ignored.
            frames.add(Arrays.asList((Integer) args[3], (Integer) args[4]));
            return null;
        });
    }

    @Test
    void floatFrameUpToTheCurrentValueHoldsTheCurrentRow() {
        List<List<Integer>> frames = new ArrayList<>();
        // With 1.5 and 2.5 ascending and a frame from the partition start, row 0's frame must
        // include itself, [0, 1), and row 1's is [0, 2).
        WindowRangeProcessors.WindowRangeProcessor processor = WindowRangeProcessors.processUnbound2Offset(SortOrder.ASC_NULLS_FIRST, DataTypes.FLOAT, frames(frames));
        processor.reset(index(1.5f, 2.5f));
        processor.process(null, 0, 2, 0, 0);
        assertEquals(Arrays.asList(Arrays.asList(0, 1), Arrays.asList(0, 2)), frames);
    }

    @Test
    void precedingToUnboundedFrameOfNegativeValuesLeavesOutLeadingNulls() {
        List<List<Integer>> frames = new ArrayList<>();
        WindowRangeProcessors.WindowRangeProcessor processor = WindowRangeProcessors.processOffset2Unbound(SortOrder.ASC_NULLS_FIRST, DataTypes.NULLABLE_INT, frames(frames));
        // Values null, -5 and -3, ascending with nulls first.
        processor.reset(index(null, -5, -3));
        processor.process(null, 0, 3, 0, 1);
        // Row -5 starts at 1 and row -3 at 2, so the leading null is kept out of both frames,
        // while the null row itself spans the whole partition.
        assertEquals(Arrays.asList(Arrays.asList(0, 3), Arrays.asList(1, 3), Arrays.asList(2, 3)), frames);
    }
}
