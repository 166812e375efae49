/*
 * Builds range filters over the join key of the build side of a one-to-many join: long and int
 * variants, each in a plain form and a form that also tracks nulls. Each builder scans every block
 * passed to filterAddBlock and folds the non-null keys at joinChannel into a running min and max.
 * finish then copies those bounds into a nested filter object. The filter's test accepts a probe
 * row only when its key lies within the inclusive bounds. The builder fields are shared between
 * filterAddBlock and finish, so finish has to run after the last block has been added.
 */
package com.lorbenex.polars.gen.join.one2n.filter;

import com.lorbenex.polars.block.operator.join.one2n.filter.AbstractOneToNProbeFilterBuilder;
import com.lorbenex.polars.block.operator.join.one2n.filter.OneToNProbeFilter;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;

import java.io.IOException;

/**
 * Only a holder for the four nested builder classes; it keeps no state of its own.
 */
public class RangeOneToNProbeFilterBuilders {

    /**
     * Builds an inclusive range over long join keys; null build keys are skipped and change
     * neither the bounds nor the filter.
     */
    public static class LongRangeOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        private long min;
        private long max;
        /**
         * Starts true and is only ever set to false, by the first non-null key; prepare4Build does
         * not reset it, and finish uses it to choose the empty-input bounds.
         */
        private boolean allNull = true;

        public LongRangeOneToNProbeFilterBuilder(BlockIterator<Context> blocks, Field[] sourceTypes, int joinChannel) {
            super(blocks, sourceTypes, joinChannel);
        }

        @Override
        protected void prepare4Build() {
            super.prepare4Build();
            // These extremes are starting values, not a range. allNull tells whether a non-null
            // key has been seen yet.
            min = Long.MIN_VALUE;
            max = Long.MAX_VALUE;
        }

        @Override
        protected void filterAddBlock(Block block) {
            int blockRowSize = block.getRowSize();
            // Checks that the block has one column per source field, so that joinChannel picks out
            // the configured key column.
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn dataColumn = block.getDataColumns()[joinChannel];

            for (int i = 0; i < blockRowSize; i++) {
                if (!dataColumn.isNull(i)) {
                    long value = dataColumn.getLong(i);
                    // The first non-null key replaces both starting bounds, and later keys widen
                    // them. For example, keys 5, 3, 7 give [3, 7].
                    if (allNull) {
                        allNull = false;
                        min = value;
                        max = value;
                    } else {
                        min = Math.min(min, value);
                        max = Math.max(max, value);
                    }
                }
            }
        }

        @Override
        protected OneToNProbeFilter finish() {
            // With no non-null keys, the bounds become [0, 0], so the resulting filter passes only
            // a non-null probe key equal to 0.
            if (allNull) {
                max = 0;
                min = 0;
            }
            // The filter is a non-static inner class, so it also holds a reference to this
            // builder; test reads the filter's own final copies of min and max, which are fixed at
            // this point.
            return new LongRangeOneToNProbeFilter(min, max);
        }

        @Override
        protected long getContainerSize() {
            // A fixed 3 * 8 = 24 bytes, whatever the number of rows added.
            return Long.BYTES * 3;
        }
        public class LongRangeOneToNProbeFilter implements OneToNProbeFilter {

            private final long min;
            private final long max;

            public LongRangeOneToNProbeFilter(long min, long max) {
                this.min = min;
                this.max = max;
            }

            @Override
            public final boolean test(DataColumn dataColumn, int position) {
                // Null probe keys never match, because null build keys were left out of the range.
                if (dataColumn.isNull(position)) {
                    return false;
                }
                final long value = dataColumn.getLong(position);
                // Both ends are inclusive: with bounds [3, 7], probe keys 3 and 7 pass, and 2 and
                // 8 fail.
                return value >= min && value <= max;
            }

            public final long getMin() {
                return min;
            }

            public final long getMax() {
                return max;
            }

            @Override
            public void close() throws IOException {
            }
        }
    }

    /**
     * Same algorithm as the long builder, but it reads keys with getInt and keeps int bounds; null
     * build keys are likewise ignored.
     */
    public static class IntRangeOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        private int min;
        private int max;
        private boolean allNull = true;

        public IntRangeOneToNProbeFilterBuilder(BlockIterator<Context> blocks, Field[] sourceTypes, int joinChannel) {
            super(blocks, sourceTypes, joinChannel);
        }

        @Override
        protected void prepare4Build() {
            super.prepare4Build();
            // Same starting values as the long builder, using the int extremes.
            min = Integer.MIN_VALUE;
            max = Integer.MAX_VALUE;
        }

        @Override
        protected void filterAddBlock(Block block) {
            int blockRowSize = block.getRowSize();
            // Checks that the column count matches sourceTypes before the key column is taken by
            // joinChannel.
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn dataColumn = block.getDataColumns()[joinChannel];

            for (int i = 0; i < blockRowSize; i++) {
                if (!dataColumn.isNull(i)) {
                    int value = dataColumn.getInt(i);
                    // The first non-null key replaces both starting bounds, and later keys widen
                    // them.
                    if (allNull) {
                        allNull = false;
                        min = value;
                        max = value;
                    } else {
                        min = Math.min(min, value);
                        max = Math.max(max, value);
                    }
                }
            }
        }

        @Override
        protected OneToNProbeFilter finish() {
            // As in the long builder, an all-null or empty build side gives bounds [0, 0].
            if (allNull) {
                max = 0;
                min = 0;
            }
            return new IntRangeOneToNProbeFilter(min, max);
        }

        @Override
        protected long getContainerSize() {
            // Evaluates to 4 * 4 + 8 = 24 bytes, fixed whatever the row count.
            return Integer.BYTES * 4L + Long.BYTES;
        }
        public class IntRangeOneToNProbeFilter implements OneToNProbeFilter {

            private final int min;
            private final int max;

            public IntRangeOneToNProbeFilter(int min, int max) {
                this.min = min;
                this.max = max;
            }

            @Override
            public final boolean test(DataColumn dataColumn, int position) {
                // Null probe keys are rejected, as in the long filter.
                if (dataColumn.isNull(position)) {
                    return false;
                }
                final int value = dataColumn.getInt(position);
                // The comparison stays in int and is inclusive at both ends; a build side with the
                // single key 9 yields [9, 9], which passes only 9.
                return value >= min && value <= max;
            }

            public final int getMin() {
                return min;
            }

            public final int getMax() {
                return max;
            }

            @Override
            public void close() throws IOException {
            }
        }
    }

    /**
     * Tracks null keys separately, so the filter lets null keys through when the build side had any.
     */
    public static class LongEncodeNullRangeOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        /**
         * Unlike the plain long builder, it also records in hasNull whether any build key was
         * null, and the filter uses that to answer null probe rows.
         */
        private long min;
        private long max;
        private boolean allNull = true;
        /**
         * Set to true by the first null key and never cleared; it is independent of allNull, so a
         * build side made only of nulls ends with allNull and hasNull both true.
         */
        private boolean hasNull = false;

        public LongEncodeNullRangeOneToNProbeFilterBuilder(BlockIterator<Context> blocks, Field[] sourceTypes, int joinChannel) {
            super(blocks, sourceTypes, joinChannel);
        }

        @Override
        protected void prepare4Build() {
            super.prepare4Build();
            min = Long.MIN_VALUE;
            max = Long.MAX_VALUE;
        }

        @Override
        protected void filterAddBlock(Block block) {
            int blockRowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            // The key column is read by position, after the same column-count check as in the
            // other builders.
            DataColumn dataColumn = block.getDataColumns()[joinChannel];

            for (int i = 0; i < blockRowSize; i++) {
                if (!dataColumn.isNull(i)) {
                    long value = dataColumn.getLong(i);
                    // The first non-null key replaces the starting bounds, and later keys widen
                    // them.
                    if (allNull) {
                        allNull = false;
                        min = value;
                        max = value;
                    } else {
                        min = Math.min(min, value);
                        max = Math.max(max, value);
                    }
                } else {
                    // Null keys still have no effect on min and max; they only raise this flag.
                    hasNull = true;
                }
            }
        }

        @Override
        protected OneToNProbeFilter finish() {
            // If every build key was null, the bounds become [0, 0] while hasNull stays true, so
            // null probe rows still pass.
            if (allNull) {
                max = 0;
                min = 0;
            }
            // hasNull goes into the filter together with the bounds, so the filter needs no
            // further access to the builder's state.
            return new LongRangeOneToNProbeFilter(hasNull, min, max);
        }

        @Override
        protected long getContainerSize() {
            return Long.BYTES * 3;
        }

        public class LongRangeOneToNProbeFilter implements OneToNProbeFilter {

            /**
             * Not final, unlike the bounds, but only the constructor assigns it.
             */
            private boolean hasNull = false;
            private final long min;
            private final long max;

            public LongRangeOneToNProbeFilter(boolean hasNull, long min, long max) {
                this.hasNull = hasNull;
                this.min = min;
                this.max = max;
            }

            @Override
            public final boolean test(DataColumn dataColumn, int position) {
                if (dataColumn.isNull(position)) {
                    // A null probe key passes exactly when the build side held a null key; for
                    // example, build keys {null, 4} let a null probe row through, while build keys
                    // {4} reject it.
                    return hasNull;
                }
                final long value = dataColumn.getLong(position);
                // Non-null probe keys are checked against the inclusive bounds just as in the
                // plain filter; nulls on either side never take part in this comparison.
                return value >= min && value <= max;
            }

            public final long getMin() {
                return min;
            }

            public final long getMax() {
                return max;
            }

            @Override
            public void close() throws IOException {
            }
        }
    }

    /**
     * Tracks null keys separately, so the filter lets null keys through when the build side had any.
     */
    public static class IntEncodeNullRangeOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        /**
         * Int counterpart of the null-tracking long builder: it reads keys with getInt, keeps int
         * bounds and records any null key in hasNull.
         */
        private int min;
        private int max;
        private boolean allNull = true;
        /**
         * Becomes true on the first null key at joinChannel and stays true through every later
         * block.
         */
        private boolean hasNull = false;

        public IntEncodeNullRangeOneToNProbeFilterBuilder(BlockIterator<Context> blocks, Field[] sourceTypes, int joinChannel) {
            super(blocks, sourceTypes, joinChannel);
        }

        @Override
        protected void prepare4Build() {
            super.prepare4Build();
            min = Integer.MIN_VALUE;
            max = Integer.MAX_VALUE;
        }

        @Override
        protected void filterAddBlock(Block block) {
            int blockRowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn dataColumn = block.getDataColumns()[joinChannel];

            for (int i = 0; i < blockRowSize; i++) {
                if (!dataColumn.isNull(i)) {
                    int value = dataColumn.getInt(i);
                    // The first non-null key replaces the starting bounds, and later keys widen
                    // them.
                    if (allNull) {
                        allNull = false;
                        min = value;
                        max = value;
                    } else {
                        min = Math.min(min, value);
                        max = Math.max(max, value);
                    }
                } else {
                    // A null row only sets the flag; for example, build keys {2, null, 6} give
                    // bounds [2, 6] and hasNull true.
                    hasNull = true;
                }
            }
        }

        @Override
        protected OneToNProbeFilter finish() {
            // With no non-null keys, the bounds fall back to [0, 0], and hasNull alone decides
            // whether null probe rows pass.
            if (allNull) {
                max = 0;
                min = 0;
            }
            return new IntRangeOneToNProbeFilter(hasNull, min, max);
        }

        @Override
        protected long getContainerSize() {
            // Evaluates to 4 * 4 + 8 = 24 bytes, independent of the rows added.
            return Integer.BYTES * 4L + Long.BYTES;
        }
        public class IntRangeOneToNProbeFilter implements OneToNProbeFilter {
            private boolean hasNull = false;
            private final int min;
            private final int max;

            public IntRangeOneToNProbeFilter(boolean hasNull, int min, int max) {
                this.hasNull = hasNull;
                this.min = min;
                this.max = max;
            }

            @Override
            public final boolean test(DataColumn dataColumn, int position) {
                if (dataColumn.isNull(position)) {
                    // Returns the build-side null flag, so null probe rows pass only if the build
                    // side contained a null key.
                    return hasNull;
                }
                final int value = dataColumn.getInt(position);
                // Inclusive int range check; with bounds [2, 6], probe keys 2 through 6 pass.
                return value >= min && value <= max;
            }

            public final int getMin() {
                return min;
            }

            public final int getMax() {
                return max;
            }

            @Override
            public void close() throws IOException {
            }
        }
    }
}
