/*
 * Two builders for low-cardinality join keys scan the dictionary indices of the lookup side's key
 * column and keep an inclusive min..max range, then hand it to a filter that tests probe rows by
 * their own dictionary index. OneToNProbeFilterBuilder skips null keys.
 * EncodeNullOneToNProbeFilterBuilder also records whether any null key was seen, and its filter
 * lets a null probe row through only in that case. Each builder's filterAddBlock runs once per
 * block from the base build loop, so the range grows across blocks before finish freezes it.
 */
package com.lorbenex.polars.block.operator.join.one2n.filter;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.io.IOException;

public class LowCardOneToNProbeFilterBuilder {
    public static class OneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        /**
         * min starts at 0 and max at dictCapacity, so the finished range always covers
         * 0..dictCapacity and build-side indices can only widen it.
         */
        private int min = 0;
        private int max;

        public OneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int dictCapacity) {
            super(source, sourceFields, joinChannel);
            this.max = dictCapacity;
        }

        @Override
        protected void filterAddBlock(Block block) {
            int rowSize = block.getRowSize();
            // Each block must carry one column per source field, and the column at joinChannel
            // must have a low-card field type; either check throws before any row is read.
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
            LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
            // Example: with dictCapacity 100 and non-null indices 5, 40 and 130, the range ends as
            // 0..130; null rows leave it unchanged.
            for (int row = 0; row < rowSize; row++) {
                if (!keyColumn.isNull(row)) {
                    int key = lowCardDataColumn.getIndex(row);
                    this.min = Math.min(this.min, key);
                    this.max = Math.max(this.max, key);
                }
            }
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        @Override
        protected OneToNProbeFilter finish() {
            return new LowCardOneToNProbeFilter(min, max);
        }


        @Override
        protected long getContainerSize() {
            // int * 3
            return 12;
        }

        public static class LowCardOneToNProbeFilter implements OneToNProbeFilter {
            private final int min;
            private final int max;

            protected LowCardOneToNProbeFilter(int min, int max) {
                this.min = min;
                this.max = max;
            }

            @Override
            public boolean test(DataColumn keyColumn, int row) {
                // The cast throws for any column that is not a LowCardDataColumn; both range ends
                // are inclusive, so with 0..130 index 130 passes and 131 is dropped.
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                int value = lowCardDataColumn.getIndex(row);
                return value >= min && value <= max;
            }

            @Override
            public void close() throws IOException {

            }

            public final int getMin() {
                return min;
            }

            public final int getMax() {
                return max;
            }
        }
    }

    public static class EncodeNullOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        private int min = 0;
        private int max;
        /**
         * Set once any build-side key is null and never reset; the finished filter uses it to
         * decide null probe rows.
         */
        private boolean hasNull = false;

        public EncodeNullOneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int dictCapacity) {
            super(source, sourceFields, joinChannel);
            this.max = dictCapacity;
        }

        @Override
        protected void filterAddBlock(Block block) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
            LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
            for (int row = 0; row < rowSize; row++) {
                if (!keyColumn.isNull(row)) {
                    int value = lowCardDataColumn.getIndex(row);
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                } else {
                    hasNull = true;
                }
            }
        }

        @Override
        protected OneToNProbeFilter finish() {
            return new LowCardEncodeNullOneToNProbeFilter(hasNull, min, max);
        }

        @Override
        protected long getContainerSize() {
            // 包括了hasNull(8 bytes 的alignment)
            return 24;
        }

        public static class LowCardEncodeNullOneToNProbeFilter implements OneToNProbeFilter {
            private boolean hasNull = false;
            private final int min;
            private final int max;


            protected LowCardEncodeNullOneToNProbeFilter(boolean hasNull, int min, int max) {
                this.hasNull = hasNull;
                this.min = min;
                this.max = max;
            }

            @Override
            public final boolean test(DataColumn keyColumn, int row) {
                // A null probe key is kept only when the build side had a null key; a non-null key
                // follows the same inclusive range test as LowCardOneToNProbeFilter, so with no
                // build nulls every null probe row is dropped.
                if (keyColumn.isNull(row)) {
                    return hasNull;
                } else {
                    LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                    int value = lowCardDataColumn.getIndex(row);
                    return value >= min && value <= max;
                }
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
