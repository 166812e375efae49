package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.utils.Utils;

// Nested aggregators that compute standard deviation and variance per group,
// keeping running sums, sums of squares and counts per group.
public class VarianceAggregators
{
    /**
     * Standard deviation of an int column per group, computed from a running sum, sum of squares
     * and count for each group id.
     */
    public static class IntStdVarianceAggregate
            implements Aggregator
    {
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;
        /**
         * Static, so one result type is shared by every instance of this class; getResultType
         * returns it.
         */
        static FieldType returnType;

        @Override
        public DataColumn executeCumulative(DataColumn dc, final int rowSize, int[] groupIds)
        {
            final DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            // Totals are updated before they are read, so each emitted value includes the current
            // row. Rows with group id -1 are skipped without writing, so the result has one entry
            // per grouped row, not one per input row.
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    // The int is widened to double before squaring, so val * val cannot overflow
                    // int. For example, 50000 squared is 2.5e9, which is past Integer.MAX_VALUE
                    // but exact as a double.
                    final double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    final int cnt = counts.get(groupId);
                    final double sum = sumArray.get(groupId);
                    final double sum2 = sum2Array.get(groupId);
                    // Population variance from running totals: (sum2 - sum*sum/cnt) / cnt, divided
                    // by cnt rather than cnt - 1. For values 1, 2, 3: sum 6, sum2 14, cnt 3 gives
                    // (14 - 12) / 3 ≈ 0.667, and a standard deviation of about 0.816. Math.abs
                    // keeps a small negative result from floating-point cancellation away from
                    // Math.sqrt, which would return NaN for it.
                    builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                }
            }

            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, final int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        /**
         * Builds a new aggregator for the regrouped ids and leaves this one unchanged. newGroupIds
         * is indexed by old group id, and rowSize is the number of old groups. Old groups mapped
         * to -1 are dropped. When several old groups map to one new id, their sums, sums of
         * squares and counts are added together; this is valid because all three totals are
         * additive.
         */
        @Override
        public IntStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            IntStdVarianceAggregate result = new IntStdVarianceAggregate();

            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
            }

            return result;
        }

        @Override
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            final DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            // The range is half-open, so endGroupId itself is not written.
            for (int i = startGroupId; i < endGroupId; i++) {
                final double sum = sumArray.get(i);
                final double sum2 = sum2Array.get(i);
                final int cnt = counts.get(i);
                // A group with a count of zero evaluates 0.0 / 0 here, which is NaN in double
                // arithmetic.
                ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));

            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            final int rowSize = groupIds.length;
            final DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                final int groupId = groupIds[i];
                // Any negative group id yields a null entry, so the output has exactly one entry
                // per id in groupIds.
                if (groupId < 0) {
                    ret.writeNull();
                } else  {
                    final double sum = sumArray.get(groupId);
                    final double sum2 = sum2Array.get(groupId);
                    final int cnt = counts.get(groupId);
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType()
        {
            return returnType;
        }

        @Override
        public long getRetainedSize()
        {
            // Counts only the per-group arrays.
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        @Override
        public void reset()
        {
            // Replaces each array with a new empty one, so every group starts again from zero sums
            // and counts.
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.outputCursor = 0;
        }
    }

    /**
     * Keeps the same per-group totals as the int standard-deviation aggregate, but its final
     * outputs are the raw totals rather than the statistic.
     */
    public static class IntStdVarianceDetailsAggregate
            implements Aggregator
    {
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;
        static FieldType returnType;

        @Override
        public DataColumn executeCumulative(DataColumn dc, final int rowSize, int[] groupIds)
        {
            final DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    final int cnt = counts.get(groupId);
                    final double sum = sumArray.get(groupId);
                    final double sum2 = sum2Array.get(groupId);
                    builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                }
            }

            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, final int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public IntStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            IntStdVarianceDetailsAggregate result = new IntStdVarianceDetailsAggregate();

            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
            }

            return result;
        }

        @Override
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * Shared creator for the three-element double arrays written once per group.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            final DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; i++) {
                final double sum = sumArray.get(i);
                final double sum2 = sum2Array.get(i);
                final int cnt = counts.get(i);
                final DataColumnBuilder element = elementBuilderFactory.create(3);
                // Each group's element is three doubles in a fixed order: sum of squares, sum,
                // count. Anything reading these arrays must use this order. The count is stored as
                // a double.
                element.writeDouble(sum2);
                element.writeDouble(sum);
                element.writeDouble(cnt);
                ret.writeArray(element.build());

            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            final int rowSize = groupIds.length;
            final DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                final int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else  {
                    final double sum = sumArray.get(groupId);
                    final double sum2 = sum2Array.get(groupId);
                    final int cnt = counts.get(groupId);
                    final DataColumnBuilder element = elementBuilderFactory.create(3);
                    // Same three-double layout as getOutput: sum of squares, sum, count.
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType()
        {
            return returnType;
        }

        @Override
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        @Override
        public void reset()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.outputCursor = 0;
        }
    }

    /**
     * Variance of an int column per group. It uses the same totals and formula as the
     * standard-deviation aggregate, without the square root.
     */
    public static class IntVarianceAggregate
            implements Aggregator
    {
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;
        static FieldType returnType;

        @Override
        public DataColumn executeCumulative(DataColumn dc, final int rowSize, int[] groupIds)
        {
            final DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    final int cnt = counts.get(groupId);
                    final double sum = sumArray.get(groupId);
                    final double sum2 = sum2Array.get(groupId);
                    // Population variance of the group so far, including this row. For 1, 2, 3
                    // this gives 2/3.
                    builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
                }
            }

            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, final int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public IntVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            IntVarianceAggregate result = new IntVarianceAggregate();

            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
            }

            return result;
        }

        @Override
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            final DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; i++) {
                final double sum = sumArray.get(i);
                final double sum2 = sum2Array.get(i);
                final int cnt = counts.get(i);
                // A group with a count of zero gives NaN here. Only groups from startGroupId up
                // to, but not including, endGroupId are written.
                ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));

            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            final int rowSize = groupIds.length;
            final DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                final int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else  {
                    final double sum = sumArray.get(groupId);
                    final double sum2 = sum2Array.get(groupId);
                    final int cnt = counts.get(groupId);
                    ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType()
        {
            return returnType;
        }

        @Override
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        @Override
        public void reset()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.outputCursor = 0;
        }
    }

    /**
     * Raw variance totals per group, written in the same sum of squares, sum, count order as the
     * standard-deviation details aggregate.
     */
    public static class IntVarianceDetailsAggregate
            implements Aggregator
    {
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;
        static FieldType returnType;

        @Override
        public DataColumn executeCumulative(DataColumn dc, final int rowSize, int[] groupIds)
        {
            final DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    final int cnt = counts.get(groupId);
                    final double sum = sumArray.get(groupId);
                    final double sum2 = sum2Array.get(groupId);
                    builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
                }
            }

            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, final int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public IntVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            IntVarianceDetailsAggregate result = new IntVarianceDetailsAggregate();

            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
            }

            return result;
        }

        @Override
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            final DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; i++) {
                final double sum = sumArray.get(i);
                final double sum2 = sum2Array.get(i);
                final int cnt = counts.get(i);
                final DataColumnBuilder element = elementBuilderFactory.create(3);
                // Fixed order for readers: sum of squares, sum, count.
                element.writeDouble(sum2);
                element.writeDouble(sum);
                element.writeDouble(cnt);
                ret.writeArray(element.build());

            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            final int rowSize = groupIds.length;
            final DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                final int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else  {
                    final double sum = sumArray.get(groupId);
                    final double sum2 = sum2Array.get(groupId);
                    final int cnt = counts.get(groupId);
                    final DataColumnBuilder element = elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType()
        {
            return returnType;
        }

        @Override
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        @Override
        public void reset()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.outputCursor = 0;
        }
    }

    /**
     * Standard deviation of a nullable long column per group. Null inputs are ignored, and a group
     * that never sees a non-null value outputs null.
     */
    public static class NullableLongStdVarianceAggregate
            implements Aggregator
    {
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        /**
         * Set to true once the group has received at least one non-null value. A group still false
         * produces null instead of a result computed from zero counts.
         */
        BooleanBigArray nulls = new BooleanBigArray();

        int outputCursor = 0;
        static FieldType returnType;

        @Override
        public DataColumn executeCumulative(DataColumn dc, final int rowSize, int[] groupIds)
        {
            final DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Ungrouped rows still emit a null, so the output stays aligned one-to-one with
                // the input rows.
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    final int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        final double sum = sumArray.get(groupId);
                        final double sum2 = sum2Array.get(groupId);
                        builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / c * sum) / c)));
                    }
                } else {
                    nulls.set(groupId, true);
                    // The long becomes a double before squaring, so val * val cannot overflow
                    // long. Values beyond 2^53 lose low-order bits in the conversion.
                    final double val = dc.getLong(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    final int cnt = counts.get(groupId);
                    final double sum = sumArray.get(groupId);
                    final double sum2 = sum2Array.get(groupId);
                    builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                }
            }

            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, final int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Null inputs and ungrouped rows change neither the totals nor the count.
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    final double val = dc.getLong(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public NullableLongStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            NullableLongStdVarianceAggregate result = new NullableLongStdVarianceAggregate();

            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                // Old groups that never saw a non-null value are skipped. A new group therefore
                // stays null only if none of its sources contributed a value.
                if (groupId != -1 && nulls.get(oldId) == true) {
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
            }

            return result;
        }

        @Override
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            // The flag array has to grow with the totals, because output reads it for every group
            // id.
            nulls.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            final DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; i++) {
                // The group never received a non-null value, so it outputs null rather than NaN
                // from a zero count.
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else  {
                    final double sum = sumArray.get(i);
                    final double sum2 = sum2Array.get(i);
                    final int cnt = counts.get(i);
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));

                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            final int rowSize = groupIds.length;
            final DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                final int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else  {
                    final double sum = sumArray.get(groupId);
                    final double sum2 = sum2Array.get(groupId);
                    final int cnt = counts.get(groupId);
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType()
        {
            return returnType;
        }

        @Override
        public long getRetainedSize()
        {
            // Includes the flag array alongside the three totals.
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        @Override
        public void reset()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
            this.outputCursor = 0;
        }
    }
}
