/*
 * Registers the FIRST aggregation for STRING and NULLABLE_STRING when the class loads, and defines
 * the two aggregators behind those registrations. Each aggregator keeps, per group id, the first
 * value seen in input order across all execute calls. The bit set added marks groups that already
 * hold a value, so later rows for those groups are ignored. The nullable variant either skips null
 * rows until a non-null one arrives or, when ignoreNulls is false, stores the null as that group's
 * first value.
 */
package com.lorbenex.polars.block.operator.aggregation.gen;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ObjectBigArray;
import com.lorbenex.polars.utils.Utils;

public class FirstStringAggregators {

    static {
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.STRING, DataTypes.STRING, FirstStringAggregator.class);
        Aggregators.register(AggregateSignature.Aggregation.FIRST, DataTypes.NULLABLE_STRING, DataTypes.NULLABLE_STRING, NullableFirstStringAggregator.class);
    }


    public static class FirstStringAggregator implements Aggregator {
        /**
         * First value per group id, stored as a Slice.
         */
        ObjectBigArray<Slice> values;
        /**
         * One bit per group id, set once that group's first value is stored. It is never cleared,
         * so the first value wins across batches.
         */
        SimpleBitSet added;

        public FirstStringAggregator() {
            values = new ObjectBigArray<>();
            added = new SimpleBitSet();
        }


        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1 && !added.get(groupId)) {
                    added.set(groupId);
                    // Stores a new Slice wrapped around the byte array from getBytes rather than
                    // keeping the column's own Slice object.
                    Slice slice = Slices.wrappedBuffer(dc.getSlice(row).getBytes());
                    values.set(groupId, slice);
                }
            }
        }


        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeSlice(values.get(i));
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(DataTypes.STRING), groupIds.length);
            for (int groupId : groupIds) {
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    ret.writeSlice(values.get(groupId));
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
            values.ensureCapacity(groupCount);
        }

        @Override
        public long getRetainedSize() {
            // Sums the slice array and the bit set, the two structures that grow with the group
            // count.
            return values.getRetainedSize() + added.estimatedSize();
        }
    }


    public static class NullableFirstStringAggregator implements Aggregator {
        ObjectBigArray<Slice> values;
        SimpleBitSet added;

        /**
         * Set to true by the no-argument constructor used at registration.
         */
        private final boolean ignoreNulls;

        public NullableFirstStringAggregator() {
            this(true);
        }

        public NullableFirstStringAggregator(boolean ignoreNulls) {
            values = new ObjectBigArray<>();
            added = new SimpleBitSet();
            this.ignoreNulls = ignoreNulls;
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1 && !added.get(groupId)) {
                    if (dc.isNull(row)) {
                        if (ignoreNulls) {
                            continue;
                        }
                        values.set(groupId, null);
                    } else {
                        Slice slice = Slices.wrappedBuffer(dc.getSlice(row).getBytes());
                        values.set(groupId, slice);
                    }
                    // The bit is set after either branch, so a stored null also counts as the
                    // group's first value.
                    added.set(groupId);
                }
            }
        }


        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!added.get(i) || values.get(i) == null) {
                    ret.writeNull();
                } else {
                    ret.writeSlice(values.get(i));
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(getResultType(), rowSize);
            for (int groupId : groupIds) {
                if (groupId < 0 || !added.get(groupId) || values.get(groupId) == null) {
                    ret.writeNull();
                } else {
                    ret.writeSlice(values.get(groupId));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createNullable(DataTypes.STRING);
        }

        @Override
        public void ensureCapacity(int groupCount) {
            values.ensureCapacity(groupCount);
        }

        @Override
        public long getRetainedSize() {
            return values.getRetainedSize() + added.estimatedSize();
        }
    }
}
