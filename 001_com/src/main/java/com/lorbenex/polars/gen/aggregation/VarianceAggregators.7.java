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

// Nested aggregator classes that compute variance and standard deviation per group,
// in plain and nullable forms, with optional detail output.
public class VarianceAggregators {
    /**
     * Keeps a per-group sum, sum of squares and count of float values. getOutput and
     * getNullableOutput emit those raw totals as arrays rather than a finished variance.
     */
    public static class FloatVarianceDetailsAggregate implements Aggregator {
        DoubleBigArray sumArray;
        DoubleBigArray sum2Array;
        /**
         * Shared by all instances. It builds the three-double detail array for each group.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        IntBigArray counts;
        /**
         * Static, so every instance of this class shares one result type.
         */
        static FieldType returnType;

        int outputCursor = 0;

        public FloatVarianceDetailsAggregate() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
        }

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            // Writes the running variance after each row, so each later row of a group reflects
            // every earlier row of it.
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                } else {
                    // The float is widened to double before squaring, so val * val and the running
                    // totals keep double precision.
                    double val = dc.getFloat(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // Population variance from running totals: mean of squares minus squared mean,
                    // divided by cnt rather than cnt - 1. For 1, 2, 3: sum=6, sum2=14, 14 - 6/3*6
                    // = 2, and 2/3 ≈ 0.667. Dividing sum by cnt before multiplying by sum keeps
                    // the intermediate near sum's magnitude instead of sum squared. Math.abs turns
                    // a tiny negative from rounding into a positive value.
                    builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
                }
            }
            return builder.build();
        }

        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            // Only updates the totals. Results come later from getOutput or getNullableOutput.
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                } else {
                    double val = dc.getFloat(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public FloatVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            FloatVarianceDetailsAggregate result = new FloatVarianceDetailsAggregate();
            // rowSize here is the number of old groups and indexes the old arrays. The result is
            // sized to newGroupCount before anything is added into it.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                } else {

                    // Sums, sums of squares and counts are additive. Several old groups mapped to
                    // one new id are combined with add, and the merged variance equals that of the
                    // pooled rows. An old id mapped to -1 is dropped.
                    result.sumArray.add ( groupId, sumArray.get(oldId));
                    result.sum2Array.add( groupId, sum2Array.get(oldId));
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
            // endGroupId is exclusive: ids from startGroupId up to endGroupId - 1 are written.
            for (int i = startGroupId; i < endGroupId; i++) {
                double sum = sumArray.get(i);
                double sum2 = sum2Array.get(i);
                int cnt = counts.get(i);
                DataColumnBuilder element = elementBuilderFactory.create(3);
                // Each group becomes a three-element array in the fixed order sum2, sum, count,
                // with count widened to double. Whatever reads these details depends on this
                // order.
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
            // The type is made nullable because rows for negative ids are written as null.
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                int groupId = groupIds[i];
                // Any negative id, not just -1, produces a null row, so the output has exactly one
                // entry per element of groupIds.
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
            // Must include every per-group array, since this is the memory reported for the
            // aggregator.
            return sumArray.getRetainedSize() +
                    sum2Array.getRetainedSize() +
                    counts.getRetainedSize();
        }

        @Override
        public void reset() {
            // Fresh arrays replace the old ones rather than being cleared, and outputCursor
            // returns to 0.
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            outputCursor = 0;
        }
    }

    /**
     * Per-group population standard deviation of nullable double values, ignoring nulls. Groups
     * with no non-null value output null.
     */
    public static class NullableDoubleStdVarianceAggregate implements Aggregator {
        DoubleBigArray sumArray;
        DoubleBigArray sum2Array;
        IntBigArray counts;
        BooleanBigArray nulls;
        static FieldType returnType;

        int outputCursor = 0;

        public NullableDoubleStdVarianceAggregate() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            nulls = new BooleanBigArray();
        }

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {

                    // A null row leaves the totals untouched but still emits the group's current
                    // running value, so the output keeps one entry per input row. A group with no
                    // values yet yields null, since the formula would divide by a zero count.
                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // Standard deviation is the square root of the same population variance.
                        // For 1, 2, 3 that is sqrt(0.667) ≈ 0.816.
                        builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / c * sum) / c)));
                    }
                } else {
                    // A true flag here marks a group that has received at least one non-null
                    // value. The outputs write null only while it is still false.
                    nulls.set(groupId, true);
                    double val = dc.getDouble(row);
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
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                } else {
                    // Null rows are skipped outright, so cnt counts only non-null values. For 2,
                    // null, 4: cnt=2, sum=6, sum2=20, and the variance is (20 - 18) / 2 = 1.
                    if (dc.isNull(row)) continue;
                    nulls.set(groupId, true);
                    double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public NullableDoubleStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDoubleStdVarianceAggregate result = new NullableDoubleStdVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                } else {
                    // Old groups without any non-null value are skipped so they cannot set the
                    // flag on a new group. A new group fed only by such groups stays null.
                    if (!nulls.get(oldId)) continue;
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
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    // cnt is at least 1 here, because the flag is only ever set together with a
                    // count increment or a merged count from a flagged group.
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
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
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        int cnt = counts.get(groupId);
                        ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                    }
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
            return sumArray.getRetainedSize() +
                    sum2Array.getRetainedSize() +
                    counts.getRetainedSize() +
                    nulls.getRetainedSize();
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
     * Accumulates like NullableDoubleStdVarianceAggregate. executeCumulative emits the running
     * standard deviation, while getOutput and getNullableOutput emit the raw sum2, sum, count
     * array per group.
     */
    public static class NullableDoubleStdVarianceDetailsAggregate implements Aggregator {
        DoubleBigArray sumArray;
        DoubleBigArray sum2Array;
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        IntBigArray counts;
        BooleanBigArray nulls;
        static FieldType returnType;

        int outputCursor = 0;

        public NullableDoubleStdVarianceDetailsAggregate() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            nulls = new BooleanBigArray();
        }

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // A row with group -1 still gets an output entry, null, so results stay
                    // aligned with the input rows.
                    builder.writeNull();
                } else if (dc.isNull(row)) {

                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / c * sum) / c)));
                    }
                } else {
                    nulls.set(groupId, true);
                    double val = dc.getDouble(row);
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
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                } else {
                    if (dc.isNull(row)) continue;
                    nulls.set(groupId, true);
                    double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public NullableDoubleStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDoubleStdVarianceDetailsAggregate result = new NullableDoubleStdVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                } else {
                    // Same merge rule as the other nullable forms: only flagged old groups
                    // contribute, and their totals are added into the new id.
                    if (!nulls.get(oldId)) continue;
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
            for (int i = startGroupId; i < endGroupId; i++) {
                // Unflagged groups output null instead of a detail array, so a consumer never sees
                // a zero count here.
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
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
                } else {
                    if (!nulls.get(groupId)) {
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

            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() +
                    sum2Array.getRetainedSize() +
                    counts.getRetainedSize() +
                    nulls.getRetainedSize();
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
     * Per-group population variance of nullable double values, ignoring nulls. It keeps the same
     * totals as the standard deviation form, without the final square root.
     */
    public static class NullableDoubleVarianceAggregate implements Aggregator {
        DoubleBigArray sumArray;
        DoubleBigArray sum2Array;
        IntBigArray counts;
        BooleanBigArray nulls;
        static FieldType returnType;

        int outputCursor = 0;

        public NullableDoubleVarianceAggregate() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            nulls = new BooleanBigArray();
        }

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {

                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // No square root here: this class outputs the variance itself.
                        builder.writeDouble(Math.abs((sum2 - sum / c * sum) / c));
                    }
                } else {
                    nulls.set(groupId, true);
                    double val = dc.getDouble(row);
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
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                } else {
                    if (dc.isNull(row)) continue;
                    nulls.set(groupId, true);
                    double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        @Override
        public NullableDoubleVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDoubleVarianceAggregate result = new NullableDoubleVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                } else {
                    if (!nulls.get(oldId)) continue;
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
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)) {
                    ret.writeNull();
                } else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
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
                } else {
                    if (!nulls.get(groupId)) {
                        ret.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        int cnt = counts.get(groupId);
                        ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
                    }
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
            return sumArray.getRetainedSize() +
                    sum2Array.getRetainedSize() +
                    counts.getRetainedSize() +
                    nulls.getRetainedSize();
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
