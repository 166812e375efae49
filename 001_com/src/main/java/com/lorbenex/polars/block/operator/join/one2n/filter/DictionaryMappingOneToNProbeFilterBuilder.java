/*
 * Low-cardinality filter builder whose finished filter translates each probe row's dictionary
 * index through the rlMapping column before checking it against the index range gathered on the
 * build side.
 */
package com.lorbenex.polars.block.operator.join.one2n.filter;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.field.Field;

public class DictionaryMappingOneToNProbeFilterBuilder {
    public static class OneToNProbeFilterBuilder extends LowCardOneToNProbeFilterBuilder.OneToNProbeFilterBuilder {
        private final DataColumn rlMapping;

        public OneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int dictCapacity, DataColumn rlMapping) {
            super(source, sourceFields, joinChannel, dictCapacity);
            this.rlMapping = rlMapping;
        }

        @Override
        protected OneToNProbeFilter finish() {
            return new DictionaryMappingOneToNProbeFilter(getMin(), getMax(), rlMapping);
        }

        public static class DictionaryMappingOneToNProbeFilter extends LowCardOneToNProbeFilterBuilder.OneToNProbeFilterBuilder.LowCardOneToNProbeFilter {
            private final DataColumn rlMapping;

            protected DictionaryMappingOneToNProbeFilter(int min, int max, DataColumn rlMapping) {
                super(min, max);
                this.rlMapping = rlMapping;
            }

            /**
             * The cast throws for any column that is not a LowCardDataColumn. An index of -1 is
             * rejected at once; any other index is replaced by rlMapping.getInt(index) and kept
             * when it falls inside min..max inclusive. For example, with a range of 0..10, index 3
             * mapped to 7 passes, while a mapping to 12 is dropped.
             */
            @Override
            public boolean test(DataColumn keyColumn, int row) {
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                int value = lowCardDataColumn.getIndex(row);
                if (value == -1) {
                    return false;
                }
                value = rlMapping.getInt(value);
                return value >= this.getMin() && value <= this.getMax();
            }
        }
    }
}
