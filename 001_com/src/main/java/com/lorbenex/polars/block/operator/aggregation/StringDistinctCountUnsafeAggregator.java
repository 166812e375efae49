package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.report.common.io.Closer;

/**
 * Counts the distinct non-null strings of each group, for the unsafe distinct count. Low-card strings are
 * counted by their text, the same as plain strings; a group without any counts 0.
 */
public class StringDistinctCountUnsafeAggregator extends StringDistinctCountAggregator {

    public StringDistinctCountUnsafeAggregator(Closer closer) {
        super(closer);
    }
}
