/*
 * Minimum and maximum window aggregation processors for int, long, float, double, timestamp and
 * date columns, each in a nullable and a non-nullable form, are registered with WindowBIProcessors
 * when this class is initialized. Each processor keeps one running value per group in a big array
 * indexed by the group id last passed to setGroupId. addRow folds a row into that slot, and
 * getNextRow writes the slot's current value. A byte flag per group marks whether a first value
 * has been stored, so that value is taken as it is and later ones replace it only when strictly
 * smaller or larger.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.windowBI.function.AbstractAggregateWindowBIProcessor;
import com.lorbenex.polars.block.operator.windowBI.function.WindowBIProcessors;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ByteBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.FloatBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;

/**
 * Holds no state of its own; it only groups the processor classes and carries the static block
 * that registers them.
 */
public class MinMaxWindowBIProcessors {

    static {
        // Each of the 48 register calls maps a function, an input type and a result type to a
        // processor class, and the input and result types always match. The same class is passed
        // for MIN and CUMULATIVE_MIN, and likewise for MAX and CUMULATIVE_MAX. Nothing in a
        // processor records which of the two it was picked for, so any difference between them
        // lies outside these classes. The calls run once, when the JVM initializes this class.
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT, MinNullableInt.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT, MinNullableInt.class);
        // Non-nullable INT input goes to MinInt, which reads every row with getInt and never
        // consults isNull.
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.INT, DataTypes.INT, MinInt.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.INT, DataTypes.INT, MinInt.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT, MaxNullableInt.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT, MaxNullableInt.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.INT, DataTypes.INT, MaxInt.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.INT, DataTypes.INT, MaxInt.class);
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG, MinNullableLong.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG, MinNullableLong.class);
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.LONG, DataTypes.LONG, MinLong.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.LONG, DataTypes.LONG, MinLong.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG, MaxNullableLong.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG, MaxNullableLong.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.LONG, DataTypes.LONG, MaxLong.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.LONG, DataTypes.LONG, MaxLong.class);
        // The float processors, and the double ones below, compare with Java's primitive
        // operators, so NaN and signed zero follow those operators' rules.
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT, MinNullableFloat.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT, MinNullableFloat.class);
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.FLOAT, DataTypes.FLOAT, MinFloat.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.FLOAT, DataTypes.FLOAT, MinFloat.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT, MaxNullableFloat.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT, MaxNullableFloat.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.FLOAT, DataTypes.FLOAT, MaxFloat.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.FLOAT, DataTypes.FLOAT, MaxFloat.class);
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE, MinNullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE, MinNullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.DOUBLE, DataTypes.DOUBLE, MinDouble.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.DOUBLE, DataTypes.DOUBLE, MinDouble.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE, MaxNullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE, MaxNullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.DOUBLE, DataTypes.DOUBLE, MaxDouble.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.DOUBLE, DataTypes.DOUBLE, MaxDouble.class);
        // Timestamp and date processors carry their values as longs. They read with getLong and
        // write with writeLong, and differ from the long processors only in the type that
        // getRetType reports.
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP, MinNullableTimestamp.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP, MinNullableTimestamp.class);
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.TIMESTAMP, DataTypes.TIMESTAMP, MinTimestamp.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.TIMESTAMP, DataTypes.TIMESTAMP, MinTimestamp.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP, MaxNullableTimestamp.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.NULLABLE_TIMESTAMP, DataTypes.NULLABLE_TIMESTAMP, MaxNullableTimestamp.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.TIMESTAMP, DataTypes.TIMESTAMP, MaxTimestamp.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.TIMESTAMP, DataTypes.TIMESTAMP, MaxTimestamp.class);
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE, MinNullableDate.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE, MinNullableDate.class);
        WindowBIProcessors.register(WindowBIFunction.MIN, DataTypes.DATE, DataTypes.DATE, MinDate.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MIN, DataTypes.DATE, DataTypes.DATE, MinDate.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE, MaxNullableDate.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.NULLABLE_DATE, DataTypes.NULLABLE_DATE, MaxNullableDate.class);
        WindowBIProcessors.register(WindowBIFunction.MAX, DataTypes.DATE, DataTypes.DATE, MaxDate.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_MAX, DataTypes.DATE, DataTypes.DATE, MaxDate.class);
    }

    /**
     * Running minimum of a nullable int column per group. Example for one group fed null, 5, 3,
     * null, 7: both nulls are skipped, 5 is stored as the first value, 3 replaces it and 7 does
     * not, so getNextRow writes 3. A group fed only nulls writes null.
     */
    public final static class MinNullableInt extends AbstractAggregateWindowBIProcessor {

        /**
         * Group that addRow and getNextRow act on. -1 means no group has been selected yet, so
         * setGroupId must be called before either of them.
         */
        private int groupId = - 1;
        /**
         * Current minimum per group, indexed by group id. A slot holds a real value only once its
         * firstFlag entry is 1.
         */
        private IntBigArray data = new IntBigArray();
        /**
         * Per-group marker: 0 means no value stored yet and 1 means data holds one. Because of it,
         * the first value is never compared with whatever the slot held before, and no sentinel
         * such as Integer.MAX_VALUE is needed.
         */
        private ByteBigArray firstFlag = new ByteBigArray();
        /**
         * An entry turns true once the group has received at least one non-null value, and
         * getNextRow writes null while it is still false.
         */
        private BooleanBigArray nulls = new BooleanBigArray();

        /**
         * Selects the group for the following addRow and getNextRow calls and grows all three
         * arrays so that index groupId is valid. For groupId 4, each array must hold at least 5
         * entries. This method writes no slot itself; the running state lives in the arrays, keyed
         * by group id.
         */
        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        /**
         * Folds one row into the current group's minimum. A null row changes nothing: neither
         * firstFlag nor nulls is touched, so a group that has only seen nulls stays empty.
         */
        @Override
        public void addRow(DataColumn dataColumn, int row) {
            int value = 0;
            if(!dataColumn.isNull(row)) {
                value = dataColumn.getInt(row);
                // Set before the comparison, so any non-null row makes the output non-null, even
                // one that does not lower the minimum.
                nulls.set(groupId, true);
                // The group's first non-null value is stored unconditionally; later values go
                // through the strict comparison below.
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Strict less-than, so a value equal to the stored minimum leaves the slot
                    // unchanged.
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        /**
         * Writes the group's minimum over all rows added so far and clears nothing. Calling it
         * after each addRow therefore yields a running minimum, and calling it again without new
         * rows repeats the same value.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            // A false entry means every row added for this group was null, or no row was added at
            // all.
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeInt(data.get(groupId)); 
            }
        }

        /**
         * Reports NULLABLE_INT, the same type this class is registered under for both input and
         * result.
         */
        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_INT;
        }

        /**
         * Sums the three per-group arrays; the groupId field is not counted.
         */
        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable counterpart of MinNullableInt. It has no nulls array and reads every row with
     * getInt without an isNull check.
     */
    public final static class MinInt extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private IntBigArray data = new IntBigArray();
        /**
         * Same first-value marker as in the nullable form; here it is the only thing that
         * separates a stored value from an unused slot.
         */
        private ByteBigArray firstFlag = new ByteBigArray();

        /**
         * Grows data and firstFlag to groupId + 1 entries; there is no third array to size.
         */
        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        /**
         * Reads the row's int every time, so the 0 first assigned to value is always overwritten.
         * Example: 4, 9, 2 stores 4, keeps 4, then stores 2.
         */
        @Override
        public void addRow(DataColumn dataColumn, int row) {
            int value = 0;
                value = dataColumn.getInt(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        /**
         * Writes the slot as it stands, without checking firstFlag. The value is a minimum only
         * for a group that has had at least one addRow.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            output.writeInt(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            return DataTypes.INT;
        }

        /**
         * Only two arrays here, data and firstFlag, against three in the nullable form.
         */
        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

    /**
     * Mirror of MinNullableInt with > in place of <. Example: null, 5, 3, 7 writes 7, and a group
     * fed only nulls writes null.
     */
    public final static class MaxNullableInt extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private IntBigArray data = new IntBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();
        /**
         * True once a non-null int has been added for the group.
         */
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        /**
         * Skips null rows entirely. The first non-null value seeds the slot, and later values
         * replace it only when strictly larger.
         */
        @Override
        public void addRow(DataColumn dataColumn, int row) {
            int value = 0;
            if(!dataColumn.isNull(row)) {
                value = dataColumn.getInt(row);
                nulls.set(groupId, true);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // The seed comes from the first real value, not from a default. A group fed -8
                    // and then -3 therefore yields -3, never 0.
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        /**
         * Writes null when no non-null value has been added; otherwise writes the largest int seen
         * so far.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeInt(data.get(groupId)); 
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_INT;
        }

        /**
         * Same three-array sum as the other nullable processors.
         */
        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Running maximum of a non-nullable int column, read with getInt on every row.
     */
    public final static class MaxInt extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private IntBigArray data = new IntBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        /**
         * Example: 1, 6, 6, 3 stores 1 and then 6. The second 6 and the 3 fail the strict test and
         * change nothing.
         */
        @Override
        public void addRow(DataColumn dataColumn, int row) {
            int value = 0;
                value = dataColumn.getInt(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        /**
         * Writes the current maximum; repeated calls with no addRow in between repeat it.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            output.writeInt(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            return DataTypes.INT;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

    /**
     * Same logic as MinNullableInt over longs held in a LongBigArray, read with getLong and
     * written with writeLong.
     */
    public final static class MinNullableLong extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
            // Null rows leave all three arrays untouched.
            if(!dataColumn.isNull(row)) {
                value = dataColumn.getLong(row);
                nulls.set(groupId, true);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Compares over the full 64-bit range. If Long.MIN_VALUE is stored, no later
                    // value can pass the strict test.
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        /**
         * Writes null while the group has no non-null long.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeLong(data.get(groupId)); 
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_LONG;
        }

        /**
         * Sums data, firstFlag and nulls, as in the other nullable processors.
         */
        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable long minimum, with no isNull check and no nulls array.
     */
    public final static class MinLong extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        /**
         * Example: 10, -2, 5 stores 10, then -2, and 5 leaves it at -2.
         */
        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
                value = dataColumn.getLong(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        /**
         * Writes the slot without consulting firstFlag; it is a minimum once at least one row has
         * been added for the group.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            output.writeLong(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            return DataTypes.LONG;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

    /**
     * Nullable long maximum; it is MinNullableLong with the comparison reversed.
     */
    public final static class MaxNullableLong extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        /**
         * Only non-null rows reach the nulls, firstFlag and data arrays.
         */
        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
            if(!dataColumn.isNull(row)) {
                value = dataColumn.getLong(row);
                nulls.set(groupId, true);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // If Long.MAX_VALUE is stored, no later value can exceed it.
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        /**
         * Writes null until a non-null long arrives, then writes the running maximum.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeLong(data.get(groupId)); 
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_LONG;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable long maximum, reading getLong on every row.
     */
    public final static class MaxLong extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        /**
         * Example for one group: 3, 11, 7 stores 3, then 11, and ends with 11.
         */
        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
                value = dataColumn.getLong(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        /**
         * Writes the current maximum for the selected group.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            output.writeLong(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            return DataTypes.LONG;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

    /**
     * Nullable float minimum. Null rows are skipped exactly as in the int form.
     */
    public final static class MinNullableFloat extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private FloatBigArray data = new FloatBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            float value = 0f;
            if(!dataColumn.isNull(row)) {
                value = dataColumn.getFloat(row);
                nulls.set(groupId, true);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Any primitive float comparison involving NaN is false. A NaN stored as the
                    // first value is therefore never replaced, and a NaN arriving later never
                    // replaces anything. -0.0f and 0.0f compare equal, so whichever arrives first
                    // stays.
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        /**
         * Writes null when no non-null float has been added; otherwise writes the stored minimum.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeFloat(data.get(groupId)); 
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_FLOAT;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable float minimum; there is no null path.
     */
    public final static class MinFloat extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private FloatBigArray data = new FloatBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            float value = 0f;
                // Reads getFloat for every row.
                value = dataColumn.getFloat(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Example: 2.5f, NaN, 1.0f stores 2.5f. NaN < 2.5f is false, so NaN is
                    // skipped, and 1.0f < 2.5f stores 1.0f.
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        /**
         * Writes the slot as it stands, using writeFloat.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            output.writeFloat(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            return DataTypes.FLOAT;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

    /**
     * Nullable float maximum, mirroring MinNullableFloat.
     */
    public final static class MaxNullableFloat extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private FloatBigArray data = new FloatBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            float value = 0f;
            if(!dataColumn.isNull(row)) {
                value = dataColumn.getFloat(row);
                nulls.set(groupId, true);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Only true comparisons replace the slot, and none involving NaN are true. A
                    // leading NaN therefore sticks, and later NaNs are ignored.
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        /**
         * Writes null until a non-null float has been added.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeFloat(data.get(groupId)); 
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_FLOAT;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable float maximum.
     */
    public final static class MaxFloat extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private FloatBigArray data = new FloatBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            float value = 0f;
                value = dataColumn.getFloat(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Example: -1.5f, 4.0f, 0.0f stores -1.5f, then 4.0f, and ends with 4.0f.
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // Writes the current maximum with writeFloat.
            output.writeFloat(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            return DataTypes.FLOAT;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

    /**
     * Nullable double minimum, held in a DoubleBigArray.
     */
    public final static class MinNullableDouble extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private DoubleBigArray data = new DoubleBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            double value = 0d;
            if(!dataColumn.isNull(row)) {
                // Reached only for non-null rows, which also set the group's nulls entry.
                value = dataColumn.getDouble(row);
                nulls.set(groupId, true);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // As with floats, a comparison involving NaN is false, and -0.0 equals 0.0, so
                    // the first of the two to arrive is kept.
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        /**
         * Writes null for a group with no non-null doubles; otherwise writes the stored minimum.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeDouble(data.get(groupId)); 
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable double minimum, reading getDouble on every row.
     */
    public final static class MinDouble extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private DoubleBigArray data = new DoubleBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            double value = 0d;
                value = dataColumn.getDouble(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Example: 0.5, 0.25, 0.75 stores 0.5, then 0.25, and keeps 0.25.
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // Writes the slot as it stands, using writeDouble.
            output.writeDouble(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            return DataTypes.DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

    /**
     * Nullable double maximum, mirroring MinNullableDouble.
     */
    public final static class MaxNullableDouble extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private DoubleBigArray data = new DoubleBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            double value = 0d;
            if(!dataColumn.isNull(row)) {
                value = dataColumn.getDouble(row);
                nulls.set(groupId, true);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Only a strictly larger, non-NaN comparison result replaces the stored
                    // maximum.
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        /**
         * Writes null until a non-null double arrives.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeDouble(data.get(groupId)); 
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable double maximum.
     */
    public final static class MaxDouble extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private DoubleBigArray data = new DoubleBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            double value = 0d;
                value = dataColumn.getDouble(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Example: -3.0, -1.0, -2.0 stores -3.0, then -1.0, and ends with -1.0.
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // Writes the current maximum with writeDouble.
            output.writeDouble(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            return DataTypes.DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

    /**
     * Nullable timestamp minimum. Values are read and written as raw longs and compared
     * numerically, so the result is the smallest stored long.
     */
    public final static class MinNullableTimestamp extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
            if(!dataColumn.isNull(row)) {
                // Timestamps come out of the column through getLong, the same accessor the long
                // processors use.
                value = dataColumn.getLong(row);
                nulls.set(groupId, true);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                // Written back with writeLong; only getRetType marks the result as a timestamp.
                output.writeLong(data.get(groupId)); 
            }
        }

        /**
         * Reports NULLABLE_TIMESTAMP, matching its registration.
         */
        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_TIMESTAMP;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable timestamp minimum, with no isNull check.
     */
    public final static class MinTimestamp extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
                value = dataColumn.getLong(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Strict numeric comparison of the raw long values.
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // Writes the slot without checking firstFlag.
            output.writeLong(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            return DataTypes.TIMESTAMP;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

    /**
     * Nullable timestamp maximum; the largest raw long among non-null rows wins.
     */
    public final static class MaxNullableTimestamp extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
            if(!dataColumn.isNull(row)) {
                value = dataColumn.getLong(row);
                nulls.set(groupId, true);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Replaces the stored value only when the new long is strictly larger.
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        /**
         * Writes null until a non-null timestamp has been added.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeLong(data.get(groupId)); 
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_TIMESTAMP;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable timestamp maximum.
     */
    public final static class MaxTimestamp extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
                value = dataColumn.getLong(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Example with raw longs 100, 250, 200: stores 100, then 250, and ends with
                    // 250.
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            output.writeLong(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            // Reports TIMESTAMP, matching both its registrations.
            return DataTypes.TIMESTAMP;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

    /**
     * Nullable date minimum. Dates take the same long path as timestamps: getLong, a LongBigArray
     * and writeLong.
     */
    public final static class MinNullableDate extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
            if(!dataColumn.isNull(row)) {
                value = dataColumn.getLong(row);
                // Set for every non-null date, so a single non-null row is enough to make the
                // output non-null.
                nulls.set(groupId, true);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Strict numeric comparison of the raw longs.
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        /**
         * Writes null when the group has seen only null dates or none at all.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeLong(data.get(groupId)); 
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_DATE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable date minimum.
     */
    public final static class MinDate extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
                // Reads the date as a long for every row, with no null check.
                value = dataColumn.getLong(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    if(value < data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // Writes the stored long; it is a minimum once at least one row has been added for the
            // group.
            output.writeLong(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            return DataTypes.DATE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

    /**
     * Nullable date maximum, mirroring MinNullableDate.
     */
    public final static class MaxNullableDate extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
            if(!dataColumn.isNull(row)) {
                value = dataColumn.getLong(row);
                nulls.set(groupId, true);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Replaces the stored value only when the new long is strictly larger.
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
            } 
        }

        /**
         * Writes null until a non-null date has been added.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            if(!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeLong(data.get(groupId)); 
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_DATE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable date maximum.
     */
    public final static class MaxDate extends AbstractAggregateWindowBIProcessor {

        private int groupId = - 1;
        private LongBigArray data = new LongBigArray();
        private ByteBigArray firstFlag = new ByteBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity((groupId + 1));
            firstFlag.ensureCapacity((groupId + 1));
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
                value = dataColumn.getLong(row);
                if(firstFlag.get(groupId) == 0) {
                    firstFlag.set(groupId, (byte)1);
                    data.set(groupId, value);
                } else {
                    // Example with raw longs 7, 3, 9: stores 7, keeps it past 3, then stores 9.
                    if(value > data.get(groupId)) {
                        data.set(groupId, value);
                    }
                }
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // Writes the current maximum with writeLong; only getRetType marks it as a date.
            output.writeLong(data.get(groupId)); 
        }

        @Override
        public DataType getRetType() {
            return DataTypes.DATE;
        }

        /**
         * Sums the two per-group arrays, data and firstFlag.
         */
        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + firstFlag.getRetainedSize();
        }
    }

}
