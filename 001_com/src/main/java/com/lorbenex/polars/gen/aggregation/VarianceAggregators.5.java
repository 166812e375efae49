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

// Variance and standard deviation aggregators, each with plain and detailed output.
public class VarianceAggregators {

    /**
     * Standard deviation over long input with no null handling, since every row counts. It keeps a
     * per-group sum, sum of squares and count. executeCumulative emits the running deviation,
     * while getOutput and getNullableOutput emit the three raw totals instead of a deviation.
     */
    public static class LongStdVarianceDetailsAggregate implements Aggregator {
        /**
         * This is static and shared by every instance of the class. getResultType returns null
         * until something assigns it.
         */
        static FieldType returnType;

        static final DataColumnCreator elementBuilderFactory =
                DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows with group -1 are skipped and write nothing. The cumulative column
                // therefore holds one value per grouped row, not one per input row.
                if (groupId == -1) {
                    continue;
                }

                // 因为非空函数，所以直接按照普通编译逻辑处理
                double val = dc.getLong(row);
                // The long is widened to double before squaring, so val * val cannot overflow as a
                // long. Magnitudes above 2^53 lose precision, though.
                sumArray.add(groupId, val);
                sum2Array.add(groupId, val * val);
                counts.increment(groupId);
                // 当前循环中的值
                int cnt = counts.get(groupId);
                double sum = sumArray.get(groupId);
                double sum2 = sum2Array.get(groupId);
                // This is the population standard deviation from running sums: sum / cnt * sum
                // equals sum²/cnt, so the bracket divided by cnt is the mean of squares minus the
                // squared mean. For 1, 2, 3: sum 6, sum2 14, cnt 3, giving (14 - 12) / 3 ≈ 0.667,
                // whose root is ≈ 0.816. Math.abs keeps a tiny negative left by rounding
                // cancellation from turning into NaN under sqrt.
                double output = Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt));
                builder.writeDouble(output);
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                double val = dc.getLong(row);
                sumArray.add(groupId, val);
                sum2Array.add(groupId, val * val);
                counts.increment(groupId);
            }
        }

        @Override
        public LongStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            LongStdVarianceDetailsAggregate result = new LongStdVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            // rowSize is the number of old groups here, and oldId indexes this instance's arrays.
            // Several old ids may map to one new id, so totals are added rather than set. A
            // mapping of -1 drops the old group entirely.
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                result.sumArray.add(groupId, sumArray.get(oldId));
                result.sum2Array.add(groupId, sum2Array.get(oldId));
                result.counts.add(groupId, counts.get(oldId));
            }
            return result;
        }

        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // 获取最终结果中的指定区间
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            // endGroupId is exclusive, so groups startGroupId through endGroupId - 1 are written.
            for (int i = startGroupId; i < endGroupId; i++) {
                double sum = sumArray.get(i);
                double sum2 = sum2Array.get(i);
                int cnt = counts.get(i);

                // In the detail form each group becomes an array of exactly three doubles, in the
                // order sum of squares, sum, count. Any reader must take them in this order, and
                // the count arrives widened to double.
                DataColumnBuilder element = elementBuilderFactory.create(3);
                element.writeDouble(sum2);
                element.writeDouble(sum);
                element.writeDouble(cnt);

                ret.writeArray(element.build());
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Any negative id gives a null row. Otherwise the group's three totals are written
                // whatever its count.
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    DataColumnBuilder element = elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize()
                    + sum2Array.getRetainedSize()
                    + counts.getRetainedSize();
        }

        @Override
        public void reset() {
            // Reset swaps in fresh arrays instead of clearing the old ones. The previous storage
            // is dropped, and getRetainedSize then reflects only the new arrays.
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            outputCursor = 0;
        }
    }

    /**
     * 注意：非空状态下的计算实现
     */
    public static class LongVarianceAggregate implements Aggregator {
        /**
         * Population variance over long input with no null handling. It uses the same running sums
         * as the standard deviation classes but takes no square root.
         */
        static FieldType returnType;

        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                // 因为非空函数（var），所以直接按照普通编译逻辑处理
                double val = dc.getLong(row);
                sumArray.add(groupId, val);
                sum2Array.add(groupId, val * val);
                counts.increment(groupId);
                // 当前循环中的值
                int cnt = counts.get(groupId);
                double sum = sumArray.get(groupId);
                double sum2 = sum2Array.get(groupId);
                // This is the population variance, dividing by cnt and not cnt - 1. For 1, 2, 3 it
                // is (14 - 12) / 3 ≈ 0.667. Math.abs keeps rounding noise from producing a
                // negative variance.
                double output = Math.abs((sum2 - sum / cnt * sum) / cnt);
                builder.writeDouble(output);
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                double val = dc.getLong(row);
                sumArray.add(groupId, val);
                sum2Array.add(groupId, val * val);
                counts.increment(groupId);
            }
        }

        @Override
        public LongVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            LongVarianceAggregate result = new LongVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                result.sumArray.add(groupId, sumArray.get(oldId));
                result.sum2Array.add(groupId, sum2Array.get(oldId));
                result.counts.add(groupId, counts.get(oldId));
            }
            return result;
        }

        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // 获取最终结果中的指定区间
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                double sum = sumArray.get(i);
                double sum2 = sum2Array.get(i);
                int cnt = counts.get(i);
                // This uses the same formula as executeCumulative, so a group's final value
                // matches the last cumulative value written for it.
                double output = Math.abs((sum2 - sum / cnt * sum) / cnt);
                ret.writeDouble(output);
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    double output = Math.abs((sum2 - sum / cnt * sum) / cnt);
                    ret.writeDouble(output);
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize()
                    + sum2Array.getRetainedSize()
                    + counts.getRetainedSize();
        }

        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            outputCursor = 0;
        }
    }

    /**
     * Standard deviation over nullable float input. Null rows never touch the totals, and a group
     * that has only seen nulls produces null. The nulls array is true for a group once at least
     * one non-null value has arrived.
     */
    public static class NullableFloatStdVarianceAggregate implements Aggregator {
        static FieldType returnType;

        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();

        // 标记组内是否已出现非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Unlike the non-null classes, a -1 row writes a null here. The cumulative column
                // therefore lines up one-to-one with the input rows.
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    // 空值
                    int c = counts.get(groupId);
                    // A null row leaves the totals unchanged and repeats the group's current
                    // deviation. Checking the count matches checking the nulls flag, because both
                    // are set together on every non-null row.
                    if (c == 0) {
                        // 尚无非空值
                        builder.writeNull();
                    } else {
                        // 已有非空值
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        double output = Math.sqrt(Math.abs((sum2 - sum / c * sum) / c));
                        builder.writeDouble(output);
                    }
                } else {
                    // 非空值
                    nulls.set(groupId, true);
                    // The float is widened to double before summing and squaring, so the totals
                    // accumulate in double precision.
                    double val = dc.getFloat(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    // 当前循环中的值
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    double output = Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt));
                    builder.writeDouble(output);
                }
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1 || dc.isNull(row)) {
                    continue;
                }
                // The flag must be set along with the totals, because merge and the output methods
                // read only the flag to decide between null and a value.
                nulls.set(groupId, true);
                double val = dc.getFloat(row);
                sumArray.add(groupId, val);
                sum2Array.add(groupId, val * val);
                counts.increment(groupId);
            }
        }

        @Override
        public NullableFloatStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableFloatStdVarianceAggregate result = new NullableFloatStdVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                // Old groups that never saw a non-null value are skipped. A new group fed only by
                // such groups keeps its flag false and later outputs null rather than zero.
                if (groupId == -1 || !nulls.get(oldId)) {
                    continue;
                }
                result.nulls.set(groupId,true);
                result.sumArray.add(groupId, sumArray.get(oldId));
                result.sum2Array.add(groupId, sum2Array.get(oldId));
                result.counts.add(groupId, counts.get(oldId));
            }
            return result;
        }

        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // 获取最终结果中的指定区间
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // A group without any non-null value gives null here, not a zero deviation.
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    double output = Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt));
                    ret.writeDouble(output);
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Any negative id, or a group with no non-null value, gives a null row.
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    double output = Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt));
                    ret.writeDouble(output);
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize()
                    + sum2Array.getRetainedSize()
                    + counts.getRetainedSize()
                    + nulls.getRetainedSize();
        }

        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            nulls = new BooleanBigArray();
            outputCursor = 0;
        }
    }

    /**
     * Variance counterpart of LongStdVarianceDetailsAggregate. executeCumulative emits the running
     * population variance, with no square root, while getOutput and getNullableOutput emit the raw
     * three totals.
     */
    public static class LongVarianceDetailsAggregate implements Aggregator {
        static FieldType returnType;

        static final DataColumnCreator elementBuilderFactory =
                DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }

                // 因为非空函数（var），所以直接按照普通编译逻辑处理
                double val = dc.getLong(row);
                sumArray.add(groupId, val);
                sum2Array.add(groupId, val * val);
                counts.increment(groupId);
                // 当前循环中的值
                int cnt = counts.get(groupId);
                double sum = sumArray.get(groupId);
                double sum2 = sum2Array.get(groupId);
                // This is the population variance from running sums. For 1, 2, 3 it gives (14 -
                // 12) / 3 ≈ 0.667.
                double output = Math.abs((sum2 - sum / cnt * sum) / cnt);
                builder.writeDouble(output);
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                double val = dc.getLong(row);
                sumArray.add(groupId, val);
                sum2Array.add(groupId, val * val);
                counts.increment(groupId);
            }
        }

        @Override
        public LongVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            LongVarianceDetailsAggregate result = new LongVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                result.sumArray.add(groupId, sumArray.get(oldId));
                result.sum2Array.add(groupId, sum2Array.get(oldId));
                result.counts.add(groupId, counts.get(oldId));
            }
            return result;
        }

        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // 获取最终结果中的指定区间
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                double sum = sumArray.get(i);
                double sum2 = sum2Array.get(i);
                int cnt = counts.get(i);

                // The layout is the same three doubles: sum of squares, sum, then count widened to
                // double.
                DataColumnBuilder element = elementBuilderFactory.create(3);
                element.writeDouble(sum2);
                element.writeDouble(sum);
                element.writeDouble(cnt);

                ret.writeArray(element.build());
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    DataColumnBuilder element = elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize()
                    + sum2Array.getRetainedSize()
                    + counts.getRetainedSize();
        }

        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            outputCursor = 0;
        }
    }

    /**
     * Nullable float standard deviation with detail output. executeCumulative emits the running
     * deviation, while getOutput and getNullableOutput emit the three raw totals, or null for
     * groups that never saw a non-null value.
     */
    public static class NullableFloatStdVarianceDetailsAggregate implements Aggregator {
        static FieldType returnType;

        static final DataColumnCreator elementBuilderFactory =
                DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();

        // 标记组内是否已出现非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // A -1 row writes null, so output rows stay aligned with input rows.
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    // 空值
                    int c = counts.get(groupId);
                    // A null row keeps the totals unchanged and repeats the current deviation, or
                    // writes null if the group has no non-null value yet.
                    if (c == 0) {
                        // 尚无非空值
                        builder.writeNull();
                    } else {
                        // 已有非空值
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        double output = Math.sqrt(Math.abs((sum2 - sum / c * sum) / c));
                        builder.writeDouble(output);
                    }
                } else {
                    // 非空值
                    nulls.set(groupId, true);
                    double val = dc.getFloat(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    // 当前循环中的值
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    double output = Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt));
                    builder.writeDouble(output);
                }
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1 || dc.isNull(row)) {
                    continue;
                }
                nulls.set(groupId, true);
                double val = dc.getFloat(row);
                sumArray.add(groupId, val);
                sum2Array.add(groupId, val * val);
                counts.increment(groupId);
            }
        }

        @Override
        public NullableFloatStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableFloatStdVarianceDetailsAggregate result = new NullableFloatStdVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                // Groups with no non-null value are not carried over, so a new group made only of
                // them still outputs null.
                if (groupId == -1 || !nulls.get(oldId)) {
                    continue;
                }
                result.nulls.set(groupId,true);
                result.sumArray.add(groupId, sumArray.get(oldId));
                result.sum2Array.add(groupId, sum2Array.get(oldId));
                result.counts.add(groupId, counts.get(oldId));
            }
            return result;
        }

        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // 获取最终结果中的指定区间
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                // A group without a non-null value gives null instead of an array of three zeros.
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    // The element order is sum of squares, sum, count, the same as in the long
                    // detail class.
                    DataColumnBuilder element = elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if (!nulls.get(groupId)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    DataColumnBuilder element = elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize()
                    + sum2Array.getRetainedSize()
                    + counts.getRetainedSize()
                    + nulls.getRetainedSize();
        }

        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            nulls = new BooleanBigArray();
            outputCursor = 0;
        }
    }

}
