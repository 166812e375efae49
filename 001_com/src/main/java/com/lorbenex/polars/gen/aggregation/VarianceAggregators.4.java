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

/**
 * Per-group variance and standard deviation over a long column. Each aggregator keeps three
 * running moments per group id (sum of values, sum of squares and count), so partial states can be
 * added in merge and the result is derived only when output is written.
 */
public class VarianceAggregators
{
    /**
     * 分组计算 COUNT, SUM, SUM2 nullable
     */
    public static class NullableLongVarianceAggregate
            implements Aggregator
    {
        /**
         * Values are widened to double before summing. Squares of large longs therefore cannot
         * overflow as they would in long arithmetic, but magnitudes above 2^53 lose precision.
         */
        DoubleBigArray sumArray;// sum(val)
        DoubleBigArray sum2Array;// sum2(val^2)
        IntBigArray counts; // count
        /**
         * True once the group has received at least one non-null value. False means every row so
         * far was null or the group was never touched, and both output methods then write null for
         * it.
         */
        BooleanBigArray nulls;
        int outputCursor = 0;
        /**
         * Static, so every instance of this class reports the same result type.
         */
        static FieldType returnType;

        public NullableLongVarianceAggregate()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
        }

        /**
         * Emits one running value per input row: the variance of the row's group over all values
         * seen so far, including this row. Rows with group id -1 belong to no group and yield
         * null.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                    continue;
                }
                // A null row leaves the state untouched but still needs an output entry. It
                // repeats the group's current variance, or writes null if no value has arrived
                // yet.
                if (dc.isNull(row)) {
                    int c = this.counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = this.sumArray.get(groupId);
                        double sum2 = this.sum2Array.get(groupId);
                        // Population variance, (sum2 - sum*sum/cnt)/cnt. For example, values 2 and
                        // 4 give sum=6, sum2=20, cnt=2, so (20 - 3*6)/2 = 1.
                        double result = (sum2 - (sum / c) * sum) / c;
                        // Cancellation in sum2 - sum*sum/cnt can leave a tiny negative residue
                        // when a group's values are nearly equal, and abs keeps the written
                        // variance non-negative.
                        builder.writeDouble(Math.abs(result));
                    }
                } else {
                    // Set before the sums are updated, so that merge and output treat this group
                    // as having data.
                    nulls.set(groupId, true);
                    double val = dc.getLong(row);
                    this.sumArray.add(groupId, val);
                    this.sum2Array.add(groupId, val * val);
                    this.counts.increment(groupId);

                    int cnt = counts.get(groupId);
                    double sum2 = this.sum2Array.get(groupId);
                    double sum = this.sumArray.get(groupId);
                    double result = (sum2 - (sum / cnt) * sum) / cnt;
                    builder.writeDouble(Math.abs(result));
                }
            }
            return builder.build();
        }

        /**
         * Accumulates without producing output. Rows with id -1 or a null value are ignored.
         */
        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                if (dc.isNull(row)) {
                    continue;
                } else {
                    nulls.set(groupId, true);
                    double val = dc.getLong(row);
                    this.sumArray.add(groupId, val);
                    this.sum2Array.add(groupId, val * val);
                    this.counts.increment(groupId);
                }
            }
        }

        /**
         * Builds a new aggregator in which old group oldId is folded into newGroupIds[oldId].
         * Sums, squared sums and counts are additive, so several old groups mapping to one new id
         * combine exactly, while variances themselves could not be added. Old groups with no
         * non-null value are skipped, so they neither add zeros nor flag the new group. This
         * instance is left unchanged.
         */
        public NullableLongVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            NullableLongVarianceAggregate result = new NullableLongVarianceAggregate();
            // The result's arrays must cover every new id before add is called on them.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                if (nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId, this.sumArray.get(oldId));
                    result.sum2Array.add(groupId, this.sum2Array.get(oldId));
                    result.counts.add(groupId, this.counts.get(oldId));
                }
            }
            return result;
        }

        /**
         * Grows all per-group arrays together, so any id below groupCount is valid in each of
         * them.
         */
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Writes groups from startGroupId inclusive to endGroupId exclusive, in order.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = this.sumArray.get(i);
                    double sum2 = this.sum2Array.get(i);
                    int cnt = this.counts.get(i);
                    double result = (sum2 - (sum / cnt) * sum) / cnt;
                    ret.writeDouble(Math.abs(result));
                }
            }
            return ret.build();
        }

        /**
         * Writes one entry per groupIds element, so the same group can appear many times. Any
         * negative id, not only -1, yields null.
         */
        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    double sum = this.sumArray.get(groupId);
                    double sum2 = this.sum2Array.get(groupId);
                    int cnt = this.counts.get(groupId);
                    double result = (sum2 - (sum / cnt) * sum) / cnt;
                    ret.writeDouble(Math.abs(result));
                }
            }
            return ret.build();
        }

        public FieldType getResultType()
        {
            return returnType;
        }

        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Replaces every per-group array with a fresh one, dropping all accumulated state.
         */
        public void reset()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
            this.outputCursor = 0;
        }
    }

    /**
     * 分组计算 COUNT, SUM, SUM2 nullable
     */
    public static class NullableLongVarianceDetailsAggregate
            implements Aggregator
    {
        DoubleBigArray sumArray;// sum(val)
        DoubleBigArray sum2Array;// sum2(val^2)
        IntBigArray counts; // count
        BooleanBigArray nulls;
        int outputCursor = 0;
        static FieldType returnType;
        /**
         * Builds the three-element double array written for each group.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        public NullableLongVarianceDetailsAggregate()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
        }

        /**
         * Writes the running variance as a single double per row, not the [sum2, sum, cnt] array
         * that getOutput writes.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                    continue;
                }
                if (dc.isNull(row)) {
                    int c = this.counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = this.sumArray.get(groupId);
                        double sum2 = this.sum2Array.get(groupId);
                        double result = (sum2 - (sum / c) * sum) / c;
                        builder.writeDouble(Math.abs(result));
                    }
                } else {
                    nulls.set(groupId, true);
                    double val = dc.getLong(row);
                    this.sumArray.add(groupId, val);
                    this.sum2Array.add(groupId, val * val);
                    this.counts.increment(groupId);

                    int cnt = counts.get(groupId);
                    double sum2 = this.sum2Array.get(groupId);
                    double sum = this.sumArray.get(groupId);
                    double result = (sum2 - (sum / cnt) * sum) / cnt;
                    builder.writeDouble(Math.abs(result));
                }
            }
            return builder.build();
        }

        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                if (dc.isNull(row)) {
                    continue;
                } else {
                    nulls.set(groupId, true);
                    double val = dc.getLong(row);
                    this.sumArray.add(groupId, val);
                    this.sum2Array.add(groupId, val * val);
                    this.counts.increment(groupId);
                }
            }
        }

        public NullableLongVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            NullableLongVarianceDetailsAggregate result = new NullableLongVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                if (nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId, this.sumArray.get(oldId));
                    result.sum2Array.add(groupId, this.sum2Array.get(oldId));
                    result.counts.add(groupId, this.counts.get(oldId));
                }
            }
            return result;
        }

        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = this.sumArray.get(i);
                    double sum2 = this.sum2Array.get(i);
                    int cnt = this.counts.get(i);
                    DataColumnBuilder element = elementBuilderFactory.create(3);
                    // Each group becomes the array [sum2, sum, cnt] in this order, with the count
                    // stored as a double. Whatever finishes the computation must read the moments
                    // from the same positions.
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    double sum = this.sumArray.get(groupId);
                    double sum2 = this.sum2Array.get(groupId);
                    int cnt = this.counts.get(groupId);
                    DataColumnBuilder element = elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        public FieldType getResultType()
        {
            return returnType;
        }

        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        public void reset()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
            this.outputCursor = 0;
        }
    }

    /**
     * 分组计算 COUNT, SUM, SUM2
     */
    public static class LongStdVarianceAggregate
            implements Aggregator
    {
        /**
         * This class keeps no null flags. Every row with a valid group id is read with getLong and
         * counted.
         */
        DoubleBigArray sumArray;// sum(val)
        DoubleBigArray sum2Array;// sum2(val^2)
        IntBigArray counts; // count
        int outputCursor = 0;
        static FieldType returnType;

        public LongStdVarianceAggregate()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
        }

        /**
         * Emits the running standard deviation per row. Rows with group id -1 add no entry, so the
         * built column can be shorter than groupIds.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double val = dc.getLong(row);
                    this.sumArray.add(groupId, val);
                    this.sum2Array.add(groupId, val * val);
                    this.counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum2 = this.sum2Array.get(groupId);
                    double sum = this.sumArray.get(groupId);
                    double result = (sum2 - (sum / cnt) * sum) / cnt;
                    // Square root of the population variance. abs comes first, since sqrt of a
                    // negative residue would return NaN.
                    builder.writeDouble(Math.sqrt(Math.abs(result)));
                }
            }
            return builder.build();
        }

        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    double val = dc.getLong(row);
                    this.sumArray.add(groupId, val);
                    this.sum2Array.add(groupId, val * val);
                    this.counts.increment(groupId);
                }
            }
        }

        public LongStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            LongStdVarianceAggregate result = new LongStdVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    result.sumArray.add(groupId, this.sumArray.get(oldId));
                    result.sum2Array.add(groupId, this.sum2Array.get(oldId));
                    result.counts.add(groupId, this.counts.get(oldId));
                }
            }
            return result;
        }

        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * Every group in range gets a value, since no null flag is kept. A group with count 0
         * gives 0.0/0, which is NaN.
         */
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                double sum = this.sumArray.get(i);
                double sum2 = this.sum2Array.get(i);
                int cnt = this.counts.get(i);
                double result = (sum2 - (sum / cnt) * sum) / cnt;
                ret.writeDouble(Math.sqrt(Math.abs(result)));
            }
            return ret.build();
        }

        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    double sum = this.sumArray.get(groupId);
                    double sum2 = this.sum2Array.get(groupId);
                    int cnt = this.counts.get(groupId);
                    double result = (sum2 - (sum / cnt) * sum) / cnt;
                    ret.writeDouble(Math.sqrt(Math.abs(result)));
                }
            }
            return ret.build();
        }

        public FieldType getResultType()
        {
            return returnType;
        }

        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        public void reset()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.outputCursor = 0;
        }
    }

    /**
     * 分组计算 COUNT, SUM, SUM2 nullable
     */
    public static class NullableLongStdVarianceDetailsAggregate
            implements Aggregator
    {
        DoubleBigArray sumArray;// sum(val)
        DoubleBigArray sum2Array;// sum2(val^2)
        IntBigArray counts; // count
        BooleanBigArray nulls;
        int outputCursor = 0;
        static FieldType returnType;
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        public NullableLongStdVarianceDetailsAggregate()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
        }

        /**
         * Writes the running standard deviation as a single double per row, not the [sum2, sum,
         * cnt] array that getOutput writes.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                    continue;
                }
                if (dc.isNull(row)) {
                    int c = this.counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = this.sumArray.get(groupId);
                        double sum2 = this.sum2Array.get(groupId);
                        double result = (sum2 - (sum / c) * sum) / c;
                        builder.writeDouble(Math.sqrt(Math.abs(result)));
                    }
                } else {
                    nulls.set(groupId, true);
                    double val = dc.getLong(row);
                    this.sumArray.add(groupId, val);
                    this.sum2Array.add(groupId, val * val);
                    this.counts.increment(groupId);

                    int cnt = counts.get(groupId);
                    double sum2 = this.sum2Array.get(groupId);
                    double sum = this.sumArray.get(groupId);
                    double result = (sum2 - (sum / cnt) * sum) / cnt;
                    builder.writeDouble(Math.sqrt(Math.abs(result)));
                }
            }
            return builder.build();
        }

        public void execute(DataColumn dc, int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                if (dc.isNull(row)) {
                    continue;
                } else {
                    nulls.set(groupId, true);
                    double val = dc.getLong(row);
                    this.sumArray.add(groupId, val);
                    this.sum2Array.add(groupId, val * val);
                    this.counts.increment(groupId);
                }
            }
        }

        public NullableLongStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            NullableLongStdVarianceDetailsAggregate result = new NullableLongStdVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                if (nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId, this.sumArray.get(oldId));
                    result.sum2Array.add(groupId, this.sum2Array.get(oldId));
                    result.counts.add(groupId, this.counts.get(oldId));
                }
            }
            return result;
        }

        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = this.sumArray.get(i);
                    double sum2 = this.sum2Array.get(i);
                    int cnt = this.counts.get(i);
                    DataColumnBuilder element = elementBuilderFactory.create(3);
                    // Same [sum2, sum, cnt] order as the variance details aggregator, so readers
                    // of either can share one layout.
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        public DataColumn getNullableOutput(int[] groupIds)
        {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    double sum = this.sumArray.get(groupId);
                    double sum2 = this.sum2Array.get(groupId);
                    int cnt = this.counts.get(groupId);
                    DataColumnBuilder element = elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        public FieldType getResultType()
        {
            return returnType;
        }

        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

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
