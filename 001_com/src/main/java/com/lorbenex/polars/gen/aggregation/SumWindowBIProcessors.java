/*
 * Sums a numeric input column per group for the window functions SUM and CUMULATIVE_SUM, with one
 * processor class for each pair of input and output type. Each processor keeps one running total
 * per group id in a growable array. setGroupId selects the current slot and grows the arrays,
 * addRow adds one row's value into that slot, and getNextRow writes the slot's current total to
 * the output builder. Nullable variants keep a second per-group flag array and write null for a
 * group that has seen only null values. The static block registers each class under both functions
 * with its input and output type.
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
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.FloatBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;

/**
 * Holds only the nested processors and the registration block. The block runs when this class is
 * initialized, so none of the processors is registered before that happens.
 */
public class SumWindowBIProcessors {
    /**
     * Sums a nullable int column into a per-group double total, and returns null for a group with
     * no non-null input. Example for one group: rows null, 5, null, 2 give adds of 0, 5, 0 and 2,
     * a total of 7.0 and the flag set, so 7.0 is written. Rows null, null leave the flag false, so
     * null is written even though the stored total is 0.
     */
    public static final class SumNullableInt2NullableDouble extends AbstractAggregateWindowBIProcessor {
        /**
         * Current group, -1 until setGroupId is first called, so setGroupId must come before
         * addRow and getNextRow.
         */
        private int groupId = -1;
        /**
         * Running total per group id, indexed directly by groupId.
         */
        private DoubleBigArray data = new DoubleBigArray();
        // true once the group has received at least one non-null value
        private BooleanBigArray nulls = new BooleanBigArray();

        /**
         * Makes groupId the target of later addRow and getNextRow calls and grows both arrays to
         * at least groupId + 1 slots; for example, groupId 4 needs slots 0 to 4. Totals and flags
         * are never cleared here, so returning to an earlier group continues its sum.
         */
        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            // A null row leaves value at 0 and the flag untouched. The add below still runs, but
            // it does not change the total.
            int value = 0;
            if (!dataColumn.isNull(row)) {
                value = dataColumn.getInt(row);
                // The flag is only ever set to true and is never reset, so a later null row cannot
                // turn the group back into null.
                nulls.set(groupId, true);
            }
            data.add(groupId, value);
        }

        /**
         * Writes the current total of the selected group without changing it. Calling it after
         * each addRow gives running totals (3, then 3 + 4 = 7 for rows 3 and 4); calling it once
         * after all rows gives the group total.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The flag, not the total, decides nullness: a group whose non-null values sum to 0
            // still writes 0.0, not null.
            if (!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeDouble(data.get(groupId));
            }
        }

        /**
         * Must agree with the output type this class is registered under in the static block,
         * NULLABLE_DOUBLE.
         */
        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_DOUBLE;
        }

        /**
         * Counts both the totals and the flag array, because the nullable variant holds both.
         */
        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Sums a non-nullable int column into a per-group double total. It is registered only for the
     * INT input type, so addRow reads values with no null check and getNextRow never writes null.
     */
    public static final class SumInt2Double extends AbstractAggregateWindowBIProcessor {
        /**
         * Selected group. As in every processor here, setGroupId must run before any row is added
         * or read.
         */
        private int groupId = -1;
        private DoubleBigArray data = new DoubleBigArray();

        /**
         * Selects the group and grows the totals array to groupId + 1 slots; this variant has no
         * flag array to grow.
         */
        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            int value = 0;
            value = dataColumn.getInt(row);
            // The int row value is added to a double slot, which is why the result goes out
            // through writeDouble.
            data.add(groupId, value);
        }

        /**
         * Reads without resetting, so successive calls between addRow calls give running totals
         * for the group.
         */
        @Override
        public void getNextRow(DataColumnBuilder output) {
            output.writeDouble(data.get(groupId));
        }

        @Override
        public DataType getRetType() {
            return DataTypes.DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize();
        }
    }

    /**
     * Uses the same null handling as the nullable int-to-double processor, but keeps the per-group
     * total in a long array and writes it with writeLong, so the result stays integral.
     */
    public static final class SumNullableInt2NullableLong extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        /**
         * Long totals per group, to which int inputs are added one row at a time.
         */
        private LongBigArray data = new LongBigArray();
        // true once the group has received at least one non-null value
        private BooleanBigArray nulls = new BooleanBigArray();

        /**
         * Grows the totals and the flags together, so both can be indexed by the same groupId.
         */
        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            int value = 0;
            // Only a non-null row reads the column and marks the group as having a value.
            if (!dataColumn.isNull(row)) {
                value = dataColumn.getInt(row);
                nulls.set(groupId, true);
            }
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // Null is written only when every row added to this group was null, or when no row was
            // added to it at all.
            if (!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeLong(data.get(groupId));
            }
        }

        /**
         * NULLABLE_LONG, matching the registrations for the nullable int to nullable long pair.
         */
        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_LONG;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Sums a non-nullable int column into a per-group long total with no flag array, so getNextRow
     * always writes a long.
     */
    public static final class SumInt2Long extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private LongBigArray data = new LongBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            // Allocating groupId + 1 slots makes index groupId exist; for example, groupId 0 needs
            // one slot.
            data.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            int value = 0;
            value = dataColumn.getInt(row);
            // Each call adds exactly one row, so calling it twice for the same row counts that row
            // twice.
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            output.writeLong(data.get(groupId));
        }

        @Override
        public DataType getRetType() {
            return DataTypes.LONG;
        }

        /**
         * Only the totals array is counted, because this variant has no flag array.
         */
        @Override
        public long getRetainedSize() {
            return data.getRetainedSize();
        }
    }

    /**
     * Nullable int sum whose total is kept in an int array and written with writeInt. Unlike the
     * long and double variants, input and result here share the int type.
     */
    public static final class SumNullableInt2NullableInt extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private IntBigArray data = new IntBigArray();
        // true once the group has received at least one non-null value
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            // The flag array is grown with the same bound as the totals.
            data.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            int value = 0;
            if (!dataColumn.isNull(row)) {
                value = dataColumn.getInt(row);
                nulls.set(groupId, true);
            }
            // Runs for null rows too; with value 0 it leaves the total as it was.
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            if (!nulls.get(groupId)) {
                output.writeNull();
            } else {
                // The int total from data.get is passed straight to writeInt.
                output.writeInt(data.get(groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_INT;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable int sum, kept and written as an int; it is registered for INT in and INT out.
     */
    public static final class SumInt2Int extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private IntBigArray data = new IntBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            int value = 0;
            value = dataColumn.getInt(row);
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The output type is INT, so no null is ever written.
            output.writeInt(data.get(groupId));
        }

        @Override
        public DataType getRetType() {
            return DataTypes.INT;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize();
        }
    }

    /**
     * Nullable long sum with a double total. Each non-null long is read with getLong and added to
     * the group's double slot, and a group that has seen only nulls writes null.
     */
    public static final class SumNullableLong2NullableDouble extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private DoubleBigArray data = new DoubleBigArray();
        // true once the group has received at least one non-null value
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            // Starting at 0L makes the add for a null row leave the total unchanged.
            long value = 0L;
            if (!dataColumn.isNull(row)) {
                value = dataColumn.getLong(row);
                nulls.set(groupId, true);
            }
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // Tests the flag for the current group only; other groups' flags are not read.
            if (!nulls.get(groupId)) {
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
            return data.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable long sum, held and written as a double; it is registered for LONG in and DOUBLE
     * out.
     */
    public static final class SumLong2Double extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private DoubleBigArray data = new DoubleBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
            value = dataColumn.getLong(row);
            // Adds the long row value to the group's double total.
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            output.writeDouble(data.get(groupId));
        }

        @Override
        public DataType getRetType() {
            return DataTypes.DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize();
        }
    }

    /**
     * Nullable long sum, held in a long array and written as a long; it writes null only for
     * groups without any non-null value.
     */
    public static final class SumNullableLong2NullableLong extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private LongBigArray data = new LongBigArray();
        // true once the group has received at least one non-null value
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
            // Only a non-null row is read with getLong and sets the group's flag.
            if (!dataColumn.isNull(row)) {
                value = dataColumn.getLong(row);
                nulls.set(groupId, true);
            }
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The same flag test as the other nullable processors decides between writeNull and
            // writeLong.
            if (!nulls.get(groupId)) {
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
            return data.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable long sum, held in and written as a long.
     */
    public static final class SumLong2Long extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private LongBigArray data = new LongBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            long value = 0L;
            // getLong is called on every row, because this class is registered only for the
            // non-nullable LONG type.
            value = dataColumn.getLong(row);
            data.add(groupId, value);
        }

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
            return data.getRetainedSize();
        }
    }

    /**
     * Nullable float sum with a float total per group. Example: rows 1.5, null and 2.0 add 1.5, 0
     * and 2.0 for a total of 3.5, which is written with writeFloat.
     */
    public static final class SumNullableFloat2NullableFloat extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private FloatBigArray data = new FloatBigArray();
        // true once the group has received at least one non-null value
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            // A null row keeps 0F; getFloat is called only when the row is non-null.
            float value = 0F;
            if (!dataColumn.isNull(row)) {
                value = dataColumn.getFloat(row);
                nulls.set(groupId, true);
            }
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            if (!nulls.get(groupId)) {
                output.writeNull();
            } else {
                // Reached only after at least one non-null float was added to this group.
                output.writeFloat(data.get(groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return DataTypes.NULLABLE_FLOAT;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable float sum whose total stays a float and is written with writeFloat.
     */
    public static final class SumFloat2Float extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private FloatBigArray data = new FloatBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            float value = 0F;
            value = dataColumn.getFloat(row);
            data.add(groupId, value);
        }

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
            return data.getRetainedSize();
        }
    }

    /**
     * Nullable float input summed into a double total. The null rule is the same as in the other
     * nullable processors, and the total is written with writeDouble.
     */
    public static final class SumNullableFloat2NullableDouble extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private DoubleBigArray data = new DoubleBigArray();
        // true once the group has received at least one non-null value
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            float value = 0F;
            if (!dataColumn.isNull(row)) {
                value = dataColumn.getFloat(row);
                nulls.set(groupId, true);
            }
            // The float value is added into the group's double slot.
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            if (!nulls.get(groupId)) {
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
            return data.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable float input added to a per-group double total and written as a double.
     */
    public static final class SumFloat2Double extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private DoubleBigArray data = new DoubleBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            float value = 0F;
            value = dataColumn.getFloat(row);
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            output.writeDouble(data.get(groupId));
        }

        @Override
        public DataType getRetType() {
            return DataTypes.DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize();
        }
    }

    /**
     * Nullable double sum, held and written as a double, with the same null-flag rule.
     */
    public static final class SumNullableDouble2NullableDouble extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private DoubleBigArray data = new DoubleBigArray();
        // true once the group has received at least one non-null value
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            // A null row keeps 0D, so the unconditional add below leaves the total unchanged.
            double value = 0D;
            if (!dataColumn.isNull(row)) {
                value = dataColumn.getDouble(row);
                nulls.set(groupId, true);
            }
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            if (!nulls.get(groupId)) {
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
            return data.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable double sum, held and written as a double; it is registered for DOUBLE in and
     * out.
     */
    public static final class SumDouble2Double extends AbstractAggregateWindowBIProcessor {
        private int groupId = -1;
        private DoubleBigArray data = new DoubleBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            data.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int row) {
            double value = 0D;
            value = dataColumn.getDouble(row);
            data.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            output.writeDouble(data.get(groupId));
        }

        @Override
        public DataType getRetType() {
            return DataTypes.DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return data.getRetainedSize();
        }
    }
    static {
        // Registers each processor twice, under SUM and under CUMULATIVE_SUM, with the same input
        // and output types, so both functions share one class per type pair; the 16 classes give
        // 32 registrations. Each output type here equals that class's getRetType. The nullable
        // classes are registered only for nullable inputs, and the others only for non-nullable
        // ones.
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE, SumNullableInt2NullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_DOUBLE, SumNullableInt2NullableDouble.class);
        // Int inputs have three possible outputs, double, long and int, each in a nullable and a
        // non-nullable form.
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.INT, DataTypes.DOUBLE, SumInt2Double.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.INT, DataTypes.DOUBLE, SumInt2Double.class);
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_LONG, SumNullableInt2NullableLong.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_LONG, SumNullableInt2NullableLong.class);
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.INT, DataTypes.LONG, SumInt2Long.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.INT, DataTypes.LONG, SumInt2Long.class);
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT, SumNullableInt2NullableInt.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.NULLABLE_INT, DataTypes.NULLABLE_INT, SumNullableInt2NullableInt.class);
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.INT, DataTypes.INT, SumInt2Int.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.INT, DataTypes.INT, SumInt2Int.class);
        // Long inputs have double and long outputs but no int output.
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE, SumNullableLong2NullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_DOUBLE, SumNullableLong2NullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.LONG, DataTypes.DOUBLE, SumLong2Double.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.LONG, DataTypes.DOUBLE, SumLong2Double.class);
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG, SumNullableLong2NullableLong.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.NULLABLE_LONG, DataTypes.NULLABLE_LONG, SumNullableLong2NullableLong.class);
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.LONG, DataTypes.LONG, SumLong2Long.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.LONG, DataTypes.LONG, SumLong2Long.class);
        // Float inputs map to float or double outputs.
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT, SumNullableFloat2NullableFloat.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_FLOAT, SumNullableFloat2NullableFloat.class);
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.FLOAT, DataTypes.FLOAT, SumFloat2Float.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.FLOAT, DataTypes.FLOAT, SumFloat2Float.class);
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE, SumNullableFloat2NullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.NULLABLE_FLOAT, DataTypes.NULLABLE_DOUBLE, SumNullableFloat2NullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.FLOAT, DataTypes.DOUBLE, SumFloat2Double.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.FLOAT, DataTypes.DOUBLE, SumFloat2Double.class);
        // Double inputs map only to double outputs.
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE, SumNullableDouble2NullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.NULLABLE_DOUBLE, DataTypes.NULLABLE_DOUBLE, SumNullableDouble2NullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.SUM, DataTypes.DOUBLE, DataTypes.DOUBLE, SumDouble2Double.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_SUM, DataTypes.DOUBLE, DataTypes.DOUBLE, SumDouble2Double.class);
    }
}
