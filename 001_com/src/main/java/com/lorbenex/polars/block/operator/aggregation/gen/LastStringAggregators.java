/*
 * Registers the LAST aggregation for STRING and NULLABLE_STRING when the class loads, and defines
 * the two aggregators. Each aggregator keeps one byte array per group id. execute scans a batch
 * from its last row backwards and uses a bit set that is local to the call, so each batch writes
 * at most once per group. Because later batches overwrite earlier ones, the most recent batch
 * containing a group wins. The nullable variant either skips nulls or stores them as the last
 * value, and the stored bytes are wrapped into a Slice only when output is produced.
 */
package com.lorbenex.polars.block.operator.aggregation.gen;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ObjectBigArray;
import com.lorbenex.polars.utils.Utils;

public class LastStringAggregators {

    static {
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.STRING, DataTypes.STRING, LastStringAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.LAST, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING, LastNullableStringAggregator.class);
    }


    public static class LastStringAggregator implements Aggregator {

        /**
         * Raw bytes of the latest value per group id.
         */
        ObjectBigArray<byte[]> array;

        public LastStringAggregator() {
            array = new ObjectBigArray<>();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            // Created anew on every call, so it only tracks groups already written within this
            // batch and does not stop the overwrite of values kept from earlier batches. Example:
            // a batch with "a" and then "b" for group 3 stores "b", and a later batch giving group
            // 3 the value "c" stores "c".
            SimpleBitSet bitSet = new SimpleBitSet();
            // 倒序遍历，每个分组只取最后一行
            for (int row = rowSize - 1; row >= 0; row--) {
                int groupId = groupIds[row];
                // The check for a non-negative id skips -1 and any other negative group id.
                if (groupId >= 0 && !bitSet.get(groupId)) {
                    bitSet.set(groupId);
                    array.set(groupId, dc.getSlice(row).getBytes());
                }
            }
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                ret.writeSlice(Slices.wrappedBuffer(array.get(groupId)));
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int groupId : groupIds) {
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeSlice(Slices.wrappedBuffer(array.get(groupId)));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.STRING);
        }

        @Override
        public void ensureCapacity(int groupCount) {
            array.ensureCapacity(groupCount);
        }

        @Override
        public long getRetainedSize() {
            return array.getRetainedSize();
        }
    }


    public static class LastNullableStringAggregator implements Aggregator {

        ObjectBigArray<byte[]> array;
        /**
         * Set to true by the no-argument constructor used at registration.
         */
        private final boolean ignoreNulls;

        public LastNullableStringAggregator() {
            this(true);
        }

        public LastNullableStringAggregator(boolean ignoreNulls) {
            array = new ObjectBigArray<>();
            this.ignoreNulls = ignoreNulls;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            SimpleBitSet bitSet = new SimpleBitSet();
            // 倒序遍历，每个分组只取最后一行
            for (int row = rowSize - 1; row >= 0; row--) {
                int groupId = groupIds[row];
                if (groupId >= 0 && !bitSet.get(groupId)) {
                    if (dc.isNull(row)) {
                        if (ignoreNulls) {
                            continue;
                        }
                        // A stored null entry is later written out as a null row.
                        array.set(groupId, null);
                    } else {
                        array.set(groupId, dc.getSlice(row).getBytes());
                    }
                    bitSet.set(groupId);
                }
            }
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                byte[] bytes = array.get(groupId);
                if (bytes == null) {
                    ret.writeNull();
                } else {
                    ret.writeSlice(Slices.wrappedBuffer(bytes));
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int groupId : groupIds) {
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    byte[] bytes = array.get(groupId);
                    if (bytes == null) {
                        ret.writeNull();
                    } else {
                        ret.writeSlice(Slices.wrappedBuffer(bytes));
                    }
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // Built from NULLABLE_STRING, so the column this produces accepts the null rows
            // written above.
            return FieldTypes.createSimplicity(DataTypes.NULLABLE_STRING);
        }

        @Override
        public long getRetainedSize() {
            return array.getRetainedSize();
        }

        @Override
        public void ensureCapacity(int groupCount) {
            array.ensureCapacity(groupCount);
        }
    }
}
