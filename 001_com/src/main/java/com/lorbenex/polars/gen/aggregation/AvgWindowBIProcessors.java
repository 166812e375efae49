/*
 * Computes averages for window functions over int, long, float and double columns, each in a
 * nullable and a non-nullable form. A static block binds each input type to a processor class for
 * both AVG and CUMULATIVE_AVG, with a double result that is nullable exactly when the input is.
 * Each processor keeps per-group running totals in growable arrays indexed by group id. The caller
 * must select a group with setGroupId, feed rows through addRow, and then read that group's
 * current sum divided by its count with getNextRow. Nullable variants leave nulls out of the count
 * and write null for a group that has seen no non-null value.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.windowBI.function.AbstractAggregateWindowBIProcessor;
import com.lorbenex.polars.block.operator.windowBI.function.WindowBIProcessors;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunction;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;

import static com.lorbenex.polars.spi.data.type.DataTypes.DOUBLE;
import static com.lorbenex.polars.spi.data.type.DataTypes.FLOAT;
import static com.lorbenex.polars.spi.data.type.DataTypes.INT;
import static com.lorbenex.polars.spi.data.type.DataTypes.LONG;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_DOUBLE;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_FLOAT;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_INT;
import static com.lorbenex.polars.spi.data.type.DataTypes.NULLABLE_LONG;

public class AvgWindowBIProcessors {
    static {
        WindowBIProcessors.register(WindowBIFunction.AVG, NULLABLE_INT, NULLABLE_DOUBLE, SumNullableInt.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_AVG, NULLABLE_INT, NULLABLE_DOUBLE, SumNullableInt.class);
        WindowBIProcessors.register(WindowBIFunction.AVG, INT, DOUBLE, SumInt.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_AVG, INT, DOUBLE, SumInt.class);
        WindowBIProcessors.register(WindowBIFunction.AVG, NULLABLE_LONG, NULLABLE_DOUBLE, SumNullableLong.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_AVG, NULLABLE_LONG, NULLABLE_DOUBLE, SumNullableLong.class);
        WindowBIProcessors.register(WindowBIFunction.AVG, LONG, DOUBLE, SumLong.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_AVG, LONG, DOUBLE, SumLong.class);
        WindowBIProcessors.register(WindowBIFunction.AVG, NULLABLE_FLOAT, NULLABLE_DOUBLE, SumNullableFloat.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_AVG, NULLABLE_FLOAT, NULLABLE_DOUBLE, SumNullableFloat.class);
        WindowBIProcessors.register(WindowBIFunction.AVG, FLOAT, DOUBLE, SumFloat.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_AVG, FLOAT, DOUBLE, SumFloat.class);
        WindowBIProcessors.register(WindowBIFunction.AVG, NULLABLE_DOUBLE, NULLABLE_DOUBLE, SumNullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_AVG, NULLABLE_DOUBLE, NULLABLE_DOUBLE, SumNullableDouble.class);
        WindowBIProcessors.register(WindowBIFunction.AVG, DOUBLE, DOUBLE, SumDouble.class);
        WindowBIProcessors.register(WindowBIFunction.CUMULATIVE_AVG, DOUBLE, DOUBLE, SumDouble.class);
    }

    /**
     * Averages a nullable int column per group. For the rows 3, null, 4 in one group, the sum
     * becomes 7, the count 2, and getNextRow writes 3.5.
     */
    public static final class SumNullableInt
            extends AbstractAggregateWindowBIProcessor {

        /**
         * Stays -1 until setGroupId runs; addRow and getNextRow index the arrays with it, so a
         * group must be selected before either is called.
         */
        private int groupId = -1;

        /**
         * Accumulators indexed by group id; all of them are grown together in setGroupId so that
         * any selected group has a slot in each.
         */
        private DoubleBigArray sum = new DoubleBigArray();
        private IntBigArray counts = new IntBigArray();
        // true once the group has seen a non-null value
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            // Capacity groupId + 1 makes index groupId valid, so a group id above any seen before
            // can be used right away.
            sum.ensureCapacity(groupId + 1);
            counts.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            // A null row leaves value at zero, so the unconditional add below leaves the sum
            // unchanged while the count and the flag stay untouched.
            int value = 0;
            if (!dataColumn.isNull(position)) {
                value = dataColumn.getInt(position);

                // The flag is only ever set to true here and never cleared, so once a group sees a
                // non-null value it stays marked.
                nulls.set(groupId, true);
                counts.increment(groupId);
            }
            sum.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // A group with no rows or only nulls still has its flag false, and it yields null
            // instead of dividing by a zero count.
            if (!nulls.get(groupId)) {
                output.writeNull();
            } else {
                // The flag and the count are set in the same branch, so the count is at least 1
                // whenever this division runs.
                output.writeDouble(sum.get(groupId) / counts.get(groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return NULLABLE_DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            // Only the three arrays are counted toward the reported size.
            return sum.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable int variant: every row is counted, and no flag array is kept.
     */
    public static final class SumInt
            extends AbstractAggregateWindowBIProcessor {

        private int groupId = -1;

        private DoubleBigArray sum = new DoubleBigArray();
        private IntBigArray counts = new IntBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            sum.ensureCapacity(groupId + 1);
            counts.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            int value = 0;
            // It is registered only for INT, not NULLABLE_INT, so the row is read without an
            // isNull check.
            value = dataColumn.getInt(position);
            counts.increment(groupId);

            sum.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // If no row has reached the group, the count is zero. The division is on the double
            // sum, so it produces a non-finite value rather than throwing.
            output.writeDouble(sum.get(groupId) / counts.get(groupId));
        }

        @Override
        public DataType getRetType() {
            // Matches the DOUBLE output type that the static block registers for INT input.
            return DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return sum.getRetainedSize() + counts.getRetainedSize();
        }
    }

    /**
     * Same null handling as the nullable int variant, but reading longs. The running total still
     * lives in a DoubleBigArray like every other variant.
     */
    public static final class SumNullableLong
            extends AbstractAggregateWindowBIProcessor {

        private int groupId = -1;

        private DoubleBigArray sum = new DoubleBigArray();
        private IntBigArray counts = new IntBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            sum.ensureCapacity(groupId + 1);
            counts.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            long value = 0;
            // Nulls are skipped in the count, so for 10, null, null the average is 10 / 1 = 10.0,
            // not 10 / 3.
            if (!dataColumn.isNull(position)) {
                value = dataColumn.getLong(position);

                nulls.set(groupId, true);
                counts.increment(groupId);
            }
            sum.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // Falls back to null for groups without a non-null value, as in the nullable int
            // variant.
            if (!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeDouble(sum.get(groupId) / counts.get(groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return NULLABLE_DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return sum.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable long variant: each row is read with getLong and counted without a null check.
     */
    public static final class SumLong
            extends AbstractAggregateWindowBIProcessor {

        private int groupId = -1;

        private DoubleBigArray sum = new DoubleBigArray();
        private IntBigArray counts = new IntBigArray();
        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            sum.ensureCapacity(groupId + 1);
            counts.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            long value = 0;
            // The registration pairs this class with LONG only, so no null check precedes the
            // read.
            value = dataColumn.getLong(position);
            counts.increment(groupId);

            sum.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // With a zero count, this division gives no result usable as an average, as in the int
            // variant.
            output.writeDouble(sum.get(groupId) / counts.get(groupId));
        }

        @Override
        public DataType getRetType() {
            return DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return sum.getRetainedSize() + counts.getRetainedSize();
        }
    }

    /**
     * Nullable float variant; float inputs are accumulated into the double sum, and the result is
     * written as a double.
     */
    public static final class SumNullableFloat
            extends AbstractAggregateWindowBIProcessor {

        private int groupId = -1;

        private DoubleBigArray sum = new DoubleBigArray();
        private IntBigArray counts = new IntBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            sum.ensureCapacity(groupId + 1);
            counts.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            // A null row contributes the zero float here, while the count and flag are skipped
            // below.
            float value = 0;
            if (!dataColumn.isNull(position)) {
                value = dataColumn.getFloat(position);

                nulls.set(groupId, true);
                counts.increment(groupId);
            }
            // This add runs for null rows as well; it is harmless only because value is still zero
            // for them.
            sum.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            if (!nulls.get(groupId)) {
                output.writeNull();
            } else {
                // For the rows 1.5, null, 2.5 the sum is 4.0 and the count is 2, so this writes
                // 2.0.
                output.writeDouble(sum.get(groupId) / counts.get(groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return NULLABLE_DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return sum.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable float variant, registered for FLOAT with a DOUBLE result.
     */
    public static final class SumFloat
            extends AbstractAggregateWindowBIProcessor {

        private int groupId = -1;

        private DoubleBigArray sum = new DoubleBigArray();
        private IntBigArray counts = new IntBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            sum.ensureCapacity(groupId + 1);
            counts.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            float value = 0;
            // Every row is counted, so the count here equals the number of addRow calls for the
            // group.
            value = dataColumn.getFloat(position);
            counts.increment(groupId);

            sum.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The sum is a double, so the result is written as a double even for float input.
            output.writeDouble(sum.get(groupId) / counts.get(groupId));
        }

        @Override
        public DataType getRetType() {
            return DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return sum.getRetainedSize() + counts.getRetainedSize();
        }
    }

    /**
     * Nullable double variant; unlike the other inputs, its input type and its result type are
     * both NULLABLE_DOUBLE.
     */
    public static final class SumNullableDouble
            extends AbstractAggregateWindowBIProcessor {

        private int groupId = -1;

        private DoubleBigArray sum = new DoubleBigArray();
        private IntBigArray counts = new IntBigArray();
        private BooleanBigArray nulls = new BooleanBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            sum.ensureCapacity(groupId + 1);
            counts.ensureCapacity(groupId + 1);
            nulls.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            double value = 0;
            // Only non-null rows reach getDouble, the flag and the count. A null row adds the
            // initial zero, leaving the sum as it was.
            if (!dataColumn.isNull(position)) {
                value = dataColumn.getDouble(position);

                nulls.set(groupId, true);
                counts.increment(groupId);
            }
            sum.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The flag, not the count or the sum, decides between null and a value, though for
            // this class false flag and zero count occur together.
            if (!nulls.get(groupId)) {
                output.writeNull();
            } else {
                output.writeDouble(sum.get(groupId) / counts.get(groupId));
            }
        }

        @Override
        public DataType getRetType() {
            return NULLABLE_DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            return sum.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }
    }

    /**
     * Non-nullable double variant, where input and output are both DOUBLE.
     */
    public static final class SumDouble
            extends AbstractAggregateWindowBIProcessor {

        private int groupId = -1;

        private DoubleBigArray sum = new DoubleBigArray();
        private IntBigArray counts = new IntBigArray();

        @Override
        public void setGroupId(int groupId) {
            this.groupId = groupId;
            sum.ensureCapacity(groupId + 1);
            counts.ensureCapacity(groupId + 1);
        }

        @Override
        public void addRow(DataColumn dataColumn, int position) {
            double value = 0;
            // The registration pairs this class with DOUBLE only, so the row is read without an
            // isNull check.
            value = dataColumn.getDouble(position);
            counts.increment(groupId);

            sum.add(groupId, value);
        }

        @Override
        public void getNextRow(DataColumnBuilder output) {
            // The result reflects every row added to the current group so far. A later addRow
            // followed by another read gives the updated mean.
            output.writeDouble(sum.get(groupId) / counts.get(groupId));
        }

        @Override
        public DataType getRetType() {
            return DOUBLE;
        }

        @Override
        public long getRetainedSize() {
            // Counts only the sum and count arrays, since this variant keeps no flag array.
            return sum.getRetainedSize() + counts.getRetainedSize();
        }
    }

}
