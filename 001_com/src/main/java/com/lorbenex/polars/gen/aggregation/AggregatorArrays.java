package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;

/**
 * Per-group state arrays of the generated aggregators, indexed by group id. They start empty,
 * grow through ensureCapacity, and hold 0, 0.0 or false where nothing was set.
 */
public final class AggregatorArrays {

    private AggregatorArrays() {
    }

    public static final class LongAggregatorArray extends LongBigArray {
        private LongAggregatorArray() {
            super(0L);
        }

        public static LongAggregatorArray create() {
            return new LongAggregatorArray();
        }
    }

    public static final class DoubleAggregatorArray extends DoubleBigArray {
        private DoubleAggregatorArray() {
            super(0D);
        }

        public static DoubleAggregatorArray create() {
            return new DoubleAggregatorArray();
        }
    }

    public static final class BooleanAggregatorArray extends BooleanBigArray {
        private BooleanAggregatorArray() {
            super(false);
        }

        public static BooleanAggregatorArray create() {
            return new BooleanAggregatorArray();
        }
    }
}
