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

// Nested aggregate classes that compute variance and standard deviation over double columns,
// per group, with optional null tracking and detail output.
public class VarianceAggregators {

    /**
     * Population variance per group, kept as three running moments: sum of values, sum of squares
     * and row count. Variance is (sum2 - sum*sum/cnt)/cnt. For example, values 2 and 4 give sum=6,
     * sum2=20, cnt=2 and (20 - 6/2*6)/2 = 1. These moments can be added across groups, which is
     * what merge relies on.
     */
    public static class DoubleVarianceAggregate
            implements Aggregator {

        /**
         * Static, so every instance of this class shares one result type, and getResultType
         * returns whatever this holds.
         */
        static FieldType returnType;
        /**
         * sumArray, sum2Array and counts are indexed by the same group id and must always be grown
         * and reset together.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            int groupId;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // Math.abs keeps the result non-negative when rounding makes sum2 slightly
                    // smaller than sum*sum/cnt for nearly equal values. Dividing sum by cnt before
                    // multiplying keeps the intermediate value smaller than sum*sum.
                    builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
                }
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            int groupId = 0;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public DoubleVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DoubleVarianceAggregate result = new DoubleVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            int groupId;
            for (int oldId = 0; oldId < rowSize; oldId++) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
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
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            double sum;
            double sum2;
            int cnt;
            for (int i = startGroupId; i < endGroupId; i++) {
                sum = sumArray.get(i);
                sum2 = sum2Array.get(i);
                cnt = counts.get(i);
                ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
            }
            return ret.build();

        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            int groupId;
            double sum;
            double sum2;
            int cnt;
            for (int i = 0; i < rowSize; i++) {
                groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    sum = sumArray.get(groupId);
                    sum2 = sum2Array.get(groupId);
                    cnt = counts.get(groupId);
                    ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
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
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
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
     * Same accumulation as DoubleVarianceAggregate, but the final outputs are the raw moments as
     * an array of three doubles, so they can be combined again after this stage.
     */
    public static class DoubleVarianceDetailsAggregate
            implements Aggregator {

        static FieldType returnType;
        /**
         * Element builders hold plain doubles, so the int count is widened to double in each
         * output array.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            int groupId;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
                }
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            int groupId = 0;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public DoubleVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DoubleVarianceDetailsAggregate result = new DoubleVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            int groupId;
            for (int oldId = 0; oldId < rowSize; oldId++) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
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
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            double sum;
            double sum2;
            int cnt;
            DataColumnBuilder element;
            for (int i = startGroupId; i < endGroupId; i++) {
                sum = sumArray.get(i);
                sum2 = sum2Array.get(i);
                cnt = counts.get(i);
                element = elementBuilderFactory.create(3);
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
            int groupId;
            double sum;
            double sum2;
            int cnt;
            DataColumnBuilder element;
            for (int i = 0; i < rowSize; i++) {
                groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    sum = sumArray.get(groupId);
                    sum2 = sum2Array.get(groupId);
                    cnt = counts.get(groupId);
                    element = elementBuilderFactory.create(3);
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
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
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
     * Population standard deviation: the square root of the same variance formula. For example,
     * values 2 and 4 have variance 1 and give 1.
     */
    public static class DoubleStdVarianceAggregate
            implements Aggregator {

        static FieldType returnType;
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            int groupId;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // Math.abs comes before Math.sqrt, so a slightly negative variance from
                    // rounding cannot turn into NaN.
                    builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                }
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            int groupId = 0;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public DoubleStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DoubleStdVarianceAggregate result = new DoubleStdVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            int groupId;
            for (int oldId = 0; oldId < rowSize; oldId++) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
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
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            double sum;
            double sum2;
            int cnt;
            for (int i = startGroupId; i < endGroupId; i++) {
                sum = sumArray.get(i);
                sum2 = sum2Array.get(i);
                cnt = counts.get(i);
                ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
            }
            return ret.build();

        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            int groupId;
            double sum;
            double sum2;
            int cnt;
            for (int i = 0; i < rowSize; i++) {
                groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    sum = sumArray.get(groupId);
                    sum2 = sum2Array.get(groupId);
                    cnt = counts.get(groupId);
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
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
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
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
     * Standard deviation version whose final outputs are the same raw [sum2, sum, cnt] arrays as
     * DoubleVarianceDetailsAggregate. The square root is applied only in the running values
     * written by executeCumulative.
     */
    public static class DoubleStdVarianceDetailsAggregate
            implements Aggregator {

        static FieldType returnType;
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            int groupId;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                }
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            int groupId = 0;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                if (groupId != -1) {
                    final double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public DoubleStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DoubleStdVarianceDetailsAggregate result = new DoubleStdVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            int groupId;
            for (int oldId = 0; oldId < rowSize; oldId++) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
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
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            double sum;
            double sum2;
            int cnt;
            DataColumnBuilder element;
            for (int i = startGroupId; i < endGroupId; i++) {
                sum = sumArray.get(i);
                sum2 = sum2Array.get(i);
                cnt = counts.get(i);
                element = elementBuilderFactory.create(3);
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
            int groupId;
            double sum;
            double sum2;
            int cnt;
            DataColumnBuilder element;
            for (int i = 0; i < rowSize; i++) {
                groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else {
                    sum = sumArray.get(groupId);
                    sum2 = sum2Array.get(groupId);
                    cnt = counts.get(groupId);
                    element = elementBuilderFactory.create(3);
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
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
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
     * Variance moments over a nullable double column. Null values are left out of every moment and
     * the count. A group with no non-null value gives null instead of an array.
     */
    public static class NullableDoubleVarianceDetailsAggregate
            implements Aggregator {

        static FieldType returnType;
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        /**
         * True once the group has taken at least one non-null value. False means the group's
         * output is null.
         */
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            int groupId;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                }else if(dc.isNull(row)) {
                    // A null value leaves the moments unchanged. The row shows the group's
                    // variance so far, or null if no value has been counted yet, which avoids 0/0.
                    int c = counts.get(groupId);
                    if(c == 0) {
                        builder.writeNull();
                    }else{
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        builder.writeDouble(Math.abs((sum2 - sum / c * sum) / c));
                    }
                }else {
                    // Marks the group before adding the value, so a group stays non-null from its
                    // first value onward.
                    nulls.set(groupId, true);
                    final double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
                }
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            int groupId = 0;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                // Null values are skipped entirely, so cnt counts only non-null rows.
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    final double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public NullableDoubleVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDoubleVarianceDetailsAggregate result = new NullableDoubleVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            int groupId;
            for (int oldId = 0; oldId < rowSize; oldId++) {
                groupId = newGroupIds[oldId];
                // Only old groups that hold a value are carried over. A new group fed only by
                // empty old groups keeps a false flag, so its output is null.
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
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
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            double sum;
            double sum2;
            int cnt;
            DataColumnBuilder element;
            for (int i = startGroupId; i < endGroupId; i++) {
                // An all-null or empty group writes null instead of an array with cnt 0.
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    sum = sumArray.get(i);
                    sum2 = sum2Array.get(i);
                    cnt = counts.get(i);
                    element = elementBuilderFactory.create(3);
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
            int groupId;
            double sum;
            double sum2;
            int cnt;
            DataColumnBuilder element;
            for (int i = 0; i < rowSize; i++) {
                groupId = groupIds[i];
                if (groupId < 0) {
                    ret.writeNull();
                } else if(!nulls.get(groupId)) {
                    ret.writeNull();
                }else{
                    sum = sumArray.get(groupId);
                    sum2 = sum2Array.get(groupId);
                    cnt = counts.get(groupId);
                    element = elementBuilderFactory.create(3);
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
            // The size includes the flag array as well as the three moment arrays.
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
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
