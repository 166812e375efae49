/*
 * Per-group variance and standard deviation aggregators for int, long, float and double input,
 * each registered in the static block under an aggregation kind, an input field type and a result
 * type of DOUBLE or array of DOUBLE. Every aggregator keeps parallel per-group arrays indexed by
 * group id: a running sum, a running sum of squares and a count. The nullable ones add a flag
 * array that turns true once a group receives a non-null value. Rows enter through execute, which
 * only accumulates, or executeCumulative, which also emits the running value per row; merge folds
 * groups into a fresh instance under new ids. getOutput and getNullableOutput then turn each
 * group's state into the absolute population variance (sum2 - sum*sum/cnt)/cnt, its square root,
 * or, for the detail kinds, a three-element [sum2, sum, count] array.
 */
package com.lorbenex.polars.gen.aggregation;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.utils.Utils;

public class VarianceAggregators
{
    static {
        // Each aggregator's result type is built in steps on its static returnType field: first a
        // plain DOUBLE field type, then, for nullable inputs, a nullable wrapper around it, and
        // only then is it passed to Aggregators.register. returnType is assigned only in this
        // block. Loading a nested class does not run the outer class's static initializer, so
        // getResultType returns null if a nested class is used before VarianceAggregators itself
        // is initialized.
        NullableIntStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        // Nullable int input gets a nullable result type, which is what lets the output methods
        // write null for groups that only ever saw null values.
        NullableIntStdVarianceAggregate.returnType = FieldTypes.createNullable(NullableIntStdVarianceAggregate.returnType);
        // Registrations are keyed by aggregation kind together with input field type; this block
        // registers each kind once per input type, so the NULLABLE_INT entry here does not collide
        // with the INT, LONG, FLOAT or DOUBLE entries for the same kind.
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.NULLABLE_INT), NullableIntStdVarianceAggregate.returnType, NullableIntStdVarianceAggregate.class);
        // Detail kinds start from the same simple DOUBLE type, then reuse its data type as the
        // element type of an array.
        NullableIntStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        // getDataType on the DOUBLE field type from the line above yields the element type;
        // createArray wraps it, and createSimplicity turns the array data type back into a field
        // type.
        NullableIntStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableIntStdVarianceDetailsAggregate.returnType.getDataType()));
        // The nullable wrapper goes on last, around the array type, so a whole detail value can be
        // null while its elements stay plain doubles.
        NullableIntStdVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableIntStdVarianceDetailsAggregate.returnType);
        // Registers the standard deviation detail aggregator for NULLABLE_INT input with the
        // nullable array-of-double type built just above.
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_INT), NullableIntStdVarianceDetailsAggregate.returnType, NullableIntStdVarianceDetailsAggregate.class);
        // Plain variance for nullable int follows the same two steps as standard deviation: simple
        // DOUBLE, then nullable.
        NullableIntVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableIntVarianceAggregate.returnType = FieldTypes.createNullable(NullableIntVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.NULLABLE_INT), NullableIntVarianceAggregate.returnType, NullableIntVarianceAggregate.class);
        // Variance detail for nullable int builds the same nullable array-of-double type as the
        // standard deviation detail kind.
        NullableIntVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableIntVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableIntVarianceDetailsAggregate.returnType.getDataType()));
        NullableIntVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableIntVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_INT), NullableIntVarianceDetailsAggregate.returnType, NullableIntVarianceDetailsAggregate.class);
        // Non-nullable INT input skips the createNullable step, so its plain kinds return a simple
        // DOUBLE type and its detail kinds a simple array of DOUBLE.
        IntStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.INT), IntStdVarianceAggregate.returnType, IntStdVarianceAggregate.class);
        // The detail type for INT is built from DOUBLE in two steps, with no nullable wrapper at
        // the end.
        IntStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        IntStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(IntStdVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.INT), IntStdVarianceDetailsAggregate.returnType, IntStdVarianceDetailsAggregate.class);
        IntVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.INT), IntVarianceAggregate.returnType, IntVarianceAggregate.class);
        IntVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        IntVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(IntVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.INT), IntVarianceDetailsAggregate.returnType, IntVarianceDetailsAggregate.class);
        // The long registrations repeat the int pattern with NULLABLE_LONG and LONG as input
        // types; the result types are the same double and array-of-double types.
        NullableLongStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableLongStdVarianceAggregate.returnType = FieldTypes.createNullable(NullableLongStdVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.NULLABLE_LONG), NullableLongStdVarianceAggregate.returnType, NullableLongStdVarianceAggregate.class);
        // Nullable long detail kinds wrap the array type in a nullable type, as the nullable int
        // detail kinds do.
        NullableLongStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableLongStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableLongStdVarianceDetailsAggregate.returnType.getDataType()));
        NullableLongStdVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableLongStdVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_LONG), NullableLongStdVarianceDetailsAggregate.returnType, NullableLongStdVarianceDetailsAggregate.class);
        NullableLongVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableLongVarianceAggregate.returnType = FieldTypes.createNullable(NullableLongVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.NULLABLE_LONG), NullableLongVarianceAggregate.returnType, NullableLongVarianceAggregate.class);
        NullableLongVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableLongVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableLongVarianceDetailsAggregate.returnType.getDataType()));
        NullableLongVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableLongVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_LONG), NullableLongVarianceDetailsAggregate.returnType, NullableLongVarianceDetailsAggregate.class);
        // Non-nullable LONG input, like INT, gets non-nullable result types for all four kinds.
        LongStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.LONG), LongStdVarianceAggregate.returnType, LongStdVarianceAggregate.class);
        LongStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        LongStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(LongStdVarianceDetailsAggregate.returnType.getDataType()));
        // The fully qualified name refers to the same nested class as the short names used in the
        // other registrations.
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.LONG), LongStdVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.LongStdVarianceDetailsAggregate.class);
        LongVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.LONG), LongVarianceAggregate.returnType, LongVarianceAggregate.class);
        LongVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        LongVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(LongVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.LONG), LongVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.LongVarianceDetailsAggregate.class);
        // The float registrations follow the same pattern with NULLABLE_FLOAT and FLOAT inputs.
        NullableFloatStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableFloatStdVarianceAggregate.returnType = FieldTypes.createNullable(NullableFloatStdVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.NULLABLE_FLOAT), NullableFloatStdVarianceAggregate.returnType, NullableFloatStdVarianceAggregate.class);
        NullableFloatStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableFloatStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableFloatStdVarianceDetailsAggregate.returnType.getDataType()));
        NullableFloatStdVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableFloatStdVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_FLOAT), NullableFloatStdVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.NullableFloatStdVarianceDetailsAggregate.class);
        NullableFloatVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableFloatVarianceAggregate.returnType = FieldTypes.createNullable(NullableFloatVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.NULLABLE_FLOAT), NullableFloatVarianceAggregate.returnType, NullableFloatVarianceAggregate.class);
        NullableFloatVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableFloatVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableFloatVarianceDetailsAggregate.returnType.getDataType()));
        NullableFloatVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableFloatVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_FLOAT), NullableFloatVarianceDetailsAggregate.returnType, NullableFloatVarianceDetailsAggregate.class);
        // Non-nullable FLOAT input gets a simple DOUBLE result type, with no nullable wrapper.
        FloatStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.FLOAT), FloatStdVarianceAggregate.returnType, FloatStdVarianceAggregate.class);
        FloatStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        FloatStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(FloatStdVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.FLOAT), FloatStdVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.FloatStdVarianceDetailsAggregate.class);
        FloatVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.FLOAT), FloatVarianceAggregate.returnType, FloatVarianceAggregate.class);
        FloatVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        FloatVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(FloatVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.FLOAT), FloatVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.FloatVarianceDetailsAggregate.class);
        // The double registrations close the block with NULLABLE_DOUBLE and DOUBLE inputs.
        NullableDoubleStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableDoubleStdVarianceAggregate.returnType = FieldTypes.createNullable(NullableDoubleStdVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE), NullableDoubleStdVarianceAggregate.returnType, NullableDoubleStdVarianceAggregate.class);
        NullableDoubleStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableDoubleStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableDoubleStdVarianceDetailsAggregate.returnType.getDataType()));
        NullableDoubleStdVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableDoubleStdVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE), NullableDoubleStdVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.NullableDoubleStdVarianceDetailsAggregate.class);
        NullableDoubleVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableDoubleVarianceAggregate.returnType = FieldTypes.createNullable(NullableDoubleVarianceAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE), NullableDoubleVarianceAggregate.returnType, NullableDoubleVarianceAggregate.class);
        NullableDoubleVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        NullableDoubleVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(NullableDoubleVarianceDetailsAggregate.returnType.getDataType()));
        NullableDoubleVarianceDetailsAggregate.returnType = FieldTypes.createNullable(NullableDoubleVarianceDetailsAggregate.returnType);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.NULLABLE_DOUBLE), NullableDoubleVarianceDetailsAggregate.returnType, NullableDoubleVarianceDetailsAggregate.class);
        // For DOUBLE input the input field type and the plain result type are both simple DOUBLE
        // types.
        DoubleStdVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION, FieldTypes.createSimplicity(DataTypes.DOUBLE), DoubleStdVarianceAggregate.returnType, DoubleStdVarianceAggregate.class);
        DoubleStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        DoubleStdVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(DoubleStdVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL, FieldTypes.createSimplicity(DataTypes.DOUBLE), DoubleStdVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.DoubleStdVarianceDetailsAggregate.class);
        DoubleVarianceAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE, FieldTypes.createSimplicity(DataTypes.DOUBLE), DoubleVarianceAggregate.returnType, DoubleVarianceAggregate.class);
        DoubleVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.DOUBLE);
        DoubleVarianceDetailsAggregate.returnType = FieldTypes.createSimplicity(DataTypes.createArray(DoubleVarianceDetailsAggregate.returnType.getDataType()));
        Aggregators.register(AggregateSignature.Aggregation.VARIANCE_DETAIL, FieldTypes.createSimplicity(DataTypes.DOUBLE), DoubleVarianceDetailsAggregate.returnType, com.lorbenex.polars.gen.aggregation.VarianceAggregators.DoubleVarianceDetailsAggregate.class);
    }

    /**
     * Population variance over nullable int input. Null input rows never touch the sums, and a
     * group that only ever saw nulls is written as null rather than as a number.
     */
    public static class NullableIntVarianceAggregate implements Aggregator {
        /**
         * Set by the outer static block to a nullable DOUBLE field type; shared by all instances.
         */
        static FieldType returnType ;
        /**
         * Running sum of each group's values as doubles, indexed by group id.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        /**
         * Running sum of squares; the square is taken on the double, so an int such as 100000
         * squares to 1.0E10 without the int overflow that 100000 * 100000 would cause in int
         * arithmetic.
         */
        DoubleBigArray sum2Array = new DoubleBigArray();
        /**
         * Number of non-null values added to each group; it is the divisor in every variance
         * formula and the signal executeCumulative uses to decide between null and a number.
         */
        IntBigArray counts = new IntBigArray();
        /**
         * Set to true for a group the first time a non-null value is added; getOutput and
         * getNullableOutput write null for any group whose flag is still false.
         */
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Accumulates rows in order and writes, for each row, the variance of its group so far, so
         * later rows of the same batch see earlier ones. For one group with values 2, null, 4:
         * after 2 the sums are 2 and 4 with count 1, giving 0; the null row leaves them unchanged
         * and writes 0 again; after 4 they are 6 and 20 with count 2, giving 1.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            // The builder uses the nullable result type, which is what allows the writeNull calls
            // in the branches below.
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // A group id of -1 means the row belongs to no group; it still gets an output
                // entry, a null, so output positions stay aligned with input rows.
                if(groupId==-1){
                    builder.writeNull();
                }else if(dc.isNull(row)){
                    int c = counts.get(groupId);
                    if(c==0) {
                        builder.writeNull();
                    }else{
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // This variant computes sum*sum/c minus sum2, the negative of the usual
                        // numerator; Math.abs restores the sign, so 2 and 4 give (18 - 20) / 2 =
                        // -1 and a written value of 1.
                        builder.writeDouble(Math.abs((sum / c * sum - sum2 ) / c));
                    }
                }else {
                    // The flag is set in this branch as well as in execute, so output methods
                    // treat the group as holding values whichever entry point fed it.
                    nulls.set(groupId, true);
                    // getInt is widened to double before accumulation, so all later arithmetic is
                    // in double.
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val*val);
                    // The count is incremented before it is read back, so the value written
                    // includes the current row.
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    builder.writeDouble(Math.abs((sum / cnt * sum - sum2 ) / cnt));
                }
            }
            return builder.build();
        }


        /**
         * Accumulation-only path: the same state updates as executeCumulative with no output
         * column; rows with group -1 or a null value are skipped entirely.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId!=-1 && !dc.isNull(row)){
                    nulls.set(groupId,true);
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val*val);
                    counts.increment(groupId);
                }
            }
        }


        /**
         * Builds a new aggregator in which old group oldId is folded into group
         * newGroupIds[oldId]; rowSize is the number of old groups visited. Old ids that share a
         * new id accumulate through add, so old group 0 (sum 2, sum2 4, count 1) and old group 2
         * (sum 4, sum2 16, count 1) both mapped to 0 give sum 6, sum2 20, count 2, variance 1, the
         * same as if all rows had gone to one group.
         */
        @Override
        public NullableIntVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableIntVarianceAggregate result = new NullableIntVarianceAggregate();
            // The result is sized for the new group count before any add reaches it.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                // Old groups mapped to -1 are dropped from the result.
                if (groupId ==-1){
                    continue;
                }
                // Only old groups that received a value are copied; a new group fed only by
                // unflagged old groups keeps a false flag and is output as null.
                if (nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId,sumArray.get(oldId));
                    result.sum2Array.add(groupId,sum2Array.get(oldId));
                    result.counts.add(groupId,counts.get(oldId));
                }
            }
            return result;
        }


        /**
         * Grows all four per-group arrays together to cover groupCount groups, since every method
         * reads them with the same group id.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }


        /**
         * Writes one entry per group id from startGroupId up to but not including endGroupId, so a
         * range of 0 to 3 gives groups 0, 1 and 2; a group whose flag is false gives null, any
         * other its variance.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)){
                    ret.writeNull();
                }else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    ret.writeDouble(Math.abs((sum / cnt * sum - sum2 ) / cnt));
                }
            }
            return ret.build();
        }

        /**
         * Writes one entry per element of groupIds rather than per group, so an id that appears
         * twice repeats that group's variance; any negative id gives null. The result type is
         * wrapped with createNullable so those nulls are allowed.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i <rowSize; i++) {
                int groupId = groupIds[i];
                if(groupId<0){
                    ret.writeNull();
                }else if (!nulls.get(groupId)){
                    ret.writeNull();
                }else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    ret.writeDouble(Math.abs((sum / cnt * sum - sum2 ) / cnt));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Reports the memory held by the four per-group arrays; the shared static fields are not
         * counted.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Replaces every array with a new empty one, discarding all groups' sums, counts and
         * flags.
         */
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
     * Standard deviation detail aggregator for nullable int input. It accumulates exactly like the
     * nullable int variance aggregator; executeCumulative emits the running standard deviation,
     * while getOutput and getNullableOutput emit each group's raw state as a three-element double
     * array.
     */
    public static class NullableIntStdVarianceDetailsAggregate implements Aggregator {
        /**
         * One static creator of DOUBLE columns, used to build the three-element column written for
         * each group's detail value.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        /**
         * Set by the outer static block to a nullable array-of-DOUBLE field type.
         */
        static FieldType returnType ;
        /**
         * Per-group running sum, sum of squares, count and has-value flag, all indexed by group id
         * as in the plain aggregators.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Running per-row output is the square root of the running variance as a double, not the
         * detail array; with values 2 then 4 in one group it writes 0 and then 1.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows outside any group get a null so the output keeps one entry per input row.
                if(groupId==-1){
                    builder.writeNull();
                }else if(dc.isNull(row)){
                    int c = counts.get(groupId);
                    if(c==0) {
                        builder.writeNull();
                    }else{
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // The negated numerator sum*sum/c - sum2 is not positive in exact
                        // arithmetic, so Math.abs is what keeps Math.sqrt from returning NaN.
                        builder.writeDouble(Math.sqrt(Math.abs((sum / c * sum - sum2 ) / c)));
                    }
                }else {
                    // Flagging the group here keeps the detail output from writing null for a
                    // group fed only through this method.
                    nulls.set(groupId, true);
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val*val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    builder.writeDouble(Math.sqrt(Math.abs((sum / cnt * sum - sum2 ) / cnt)));
                }
            }
            return builder.build();
        }


        /**
         * Accumulation-only path; null rows and rows with group -1 change nothing.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId!=-1 && !dc.isNull(row)){
                    nulls.set(groupId,true);
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val*val);
                    counts.increment(groupId);
                }
            }
        }


        /**
         * Folds old groups into new ids in a fresh instance; the three sums are additive, so a
         * merged group's detail array equals the one that would come from feeding all its rows to
         * a single group.
         */
        @Override
        public NullableIntStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableIntStdVarianceDetailsAggregate result = new NullableIntStdVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId ==-1){
                    continue;
                }
                // Unflagged old groups are skipped, so a new group that received only such groups
                // stays null in the output.
                if (nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId,sumArray.get(oldId));
                    result.sum2Array.add(groupId,sum2Array.get(oldId));
                    result.counts.add(groupId,counts.get(oldId));
                }
            }
            return result;
        }


        /**
         * Keeps the four per-group arrays sized together for groupCount groups.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }


        /**
         * For each flagged group in the half-open range, builds a fresh three-element column and
         * writes it as that group's array; unflagged groups give null.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)){
                    ret.writeNull();
                }else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    // The count is read as an int and later written with writeDouble, so a count
                    // of 2 is stored as 2.0 in the array.
                    int cnt = counts.get(i);
                    // intermediate state as [sum of squares, sum, count]
                    DataColumnBuilder element =  elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    // writeDouble widens the int count to double; counts stay exact in double far
                    // beyond any int value.
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        /**
         * Same detail arrays as getOutput, but one entry per element of groupIds, with null for
         * negative ids and for groups without values.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i <rowSize; i++) {
                int groupId = groupIds[i];
                if(groupId<0){
                    ret.writeNull();
                }else if (!nulls.get(groupId)){
                    ret.writeNull();
                }else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    // Each group gets its own three-element column built fresh from the shared
                    // creator.
                    DataColumnBuilder element =  elementBuilderFactory.create(3);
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

        /**
         * Sums the retained sizes of the four per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Discards all accumulated state by swapping in new arrays.
         */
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
     * Standard deviation over nullable int input: state and null handling match the nullable int
     * variance aggregator, and every number emitted is the square root of that variance.
     */
    public static class NullableIntStdVarianceAggregate implements Aggregator {
        static FieldType returnType ;
        /**
         * Per-group running sum, sum of squares, count and has-value flag, indexed by group id.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Accumulates rows in order and writes each row's running standard deviation; values 1, 2,
         * 3 in one group write 0, 0.5 and about 0.816.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // A group id of -1 produces a null entry so positions stay aligned with input
                // rows.
                if(groupId==-1){
                    builder.writeNull();
                }else if(dc.isNull(row)){
                    int c = counts.get(groupId);
                    if(c==0) {
                        builder.writeNull();
                    }else{
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // abs before sqrt keeps the negated numerator from producing NaN; c is at
                        // least 1 in this branch, so there is no division by zero here.
                        builder.writeDouble(Math.sqrt(Math.abs((sum / c * sum - sum2 ) / c)));
                    }
                }else {
                    // The flag is set before the sums change, so the group counts as non-null from
                    // this row on.
                    nulls.set(groupId, true);
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val*val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // With values 1, 2, 3 the final step gives sum 6, sum2 14, count 3: (12 - 14)
                    // / 3 = -0.667, abs 0.667, sqrt about 0.816.
                    builder.writeDouble(Math.sqrt(Math.abs((sum / cnt * sum - sum2 ) / cnt)));
                }
            }
            return builder.build();
        }


        /**
         * Accumulation-only path; skips rows with group -1 or a null value.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId!=-1 && !dc.isNull(row)){
                    nulls.set(groupId,true);
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val*val);
                    counts.increment(groupId);
                }
            }
        }


        /**
         * Folds old groups into a fresh instance under their new ids; several old groups sharing a
         * new id add their sums, squares and counts together.
         */
        @Override
        public NullableIntStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableIntStdVarianceAggregate result = new NullableIntStdVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId ==-1){
                    continue;
                }
                // Only flagged old groups contribute, so a new group fed only by empty old groups
                // is output as null.
                if (nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId,sumArray.get(oldId));
                    result.sum2Array.add(groupId,sum2Array.get(oldId));
                    result.counts.add(groupId,counts.get(oldId));
                }
            }
            return result;
        }


        /**
         * Keeps all four per-group arrays sized for the same number of groups.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }


        /**
         * Writes standard deviations for groups startGroupId through endGroupId - 1, with null for
         * groups that never received a value.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)){
                    ret.writeNull();
                }else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    // Groups reaching this branch have a true flag; the methods shown set the flag
                    // only together with a count increment or a copied count, so cnt is at least 1
                    // here.
                    ret.writeDouble(Math.sqrt(Math.abs((sum / cnt * sum - sum2 ) / cnt)));
                }
            }
            return ret.build();
        }

        /**
         * One entry per element of groupIds; negative ids and groups without values give null.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i <rowSize; i++) {
                int groupId = groupIds[i];
                if(groupId<0){
                    ret.writeNull();
                }else if (!nulls.get(groupId)){
                    ret.writeNull();
                }else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    ret.writeDouble(Math.sqrt(Math.abs((sum / cnt * sum - sum2 ) / cnt)));
                }
            }
            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return returnType;
        }

        /**
         * Retained size covers the four per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Swaps in empty arrays, dropping every group's state.
         */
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
     * Variance detail aggregator for nullable int input: executeCumulative emits the running
     * variance per row as a double, while the output methods emit each group's [sum2, sum, count]
     * state as an array.
     */
    public static class NullableIntVarianceDetailsAggregate implements Aggregator {
        /**
         * Static creator for the three-element DOUBLE columns that form each detail value.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        /**
         * Set by the outer static block to a nullable array-of-DOUBLE field type.
         */
        static FieldType returnType ;
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Emits the same running variance a plain nullable int variance aggregator would: values
         * 2, null, 4 in one group write 0, 0, 1.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId==-1){
                    builder.writeNull();
                }else if(dc.isNull(row)){
                    int c = counts.get(groupId);
                    if(c==0) {
                        builder.writeNull();
                    }else{
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // abs of the negated numerator gives the positive variance.
                        builder.writeDouble(Math.abs((sum / c * sum - sum2 ) / c));
                    }
                }else {
                    // The flag is what the output methods read to choose between null and a detail
                    // array.
                    nulls.set(groupId, true);
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val*val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    builder.writeDouble(Math.abs((sum / cnt * sum - sum2 ) / cnt));
                }
            }
            return builder.build();
        }


        /**
         * Accumulation-only path; null rows and rows with group -1 are ignored.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId!=-1 && !dc.isNull(row)){
                    nulls.set(groupId,true);
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val*val);
                    counts.increment(groupId);
                }
            }
        }


        /**
         * Fresh instance sized for the new group count; flagged old groups are added into their
         * new ids, so the detail arrays of merged groups are sums of the parts.
         */
        @Override
        public NullableIntVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableIntVarianceDetailsAggregate result = new NullableIntVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId ==-1){
                    continue;
                }
                // Unflagged old groups are skipped so their zero state never marks a new group as
                // having values.
                if (nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId,sumArray.get(oldId));
                    result.sum2Array.add(groupId,sum2Array.get(oldId));
                    result.counts.add(groupId,counts.get(oldId));
                }
            }
            return result;
        }


        /**
         * Grows the four per-group arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }


        /**
         * For each group in the half-open range, writes null if it never received a value,
         * otherwise a new three-element array of its state.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                if (!nulls.get(i)){
                    ret.writeNull();
                }else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    // intermediate state as [sum of squares, sum, count]
                    DataColumnBuilder element =  elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        /**
         * Detail arrays per element of groupIds, with null for negative ids and for groups without
         * values.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i <rowSize; i++) {
                int groupId = groupIds[i];
                if(groupId<0){
                    ret.writeNull();
                }else if (!nulls.get(groupId)){
                    ret.writeNull();
                }else {
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    int cnt = counts.get(groupId);
                    // A fresh three-element column is built for each output entry.
                    DataColumnBuilder element =  elementBuilderFactory.create(3);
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

        /**
         * Retained size is the sum over the four per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Resets by replacing the arrays, dropping all state.
         */
        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            nulls = new BooleanBigArray();
            outputCursor = 0;
        }

    }

// Nested aggregators that compute standard deviation and variance per group,
// keeping running sums, sums of squares and counts per group.
    public static class IntStdVarianceAggregate
            implements Aggregator
    {
        /**
         * Running sum per group for a standard deviation aggregator over non-nullable INT input.
         * There is no flag array, so no value is ever treated as null and every group id at or
         * above 0 is output as a number.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        /**
         * Number of rows added to each group; the divisor in the formula.
         */
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;
        /**
         * Set by the outer static block to a simple, non-nullable DOUBLE field type.
         */
        static FieldType returnType;

        /**
         * Accumulates rows in order and writes each grouped row's running standard deviation;
         * values 1, 2, 3 in one group write 0, 0.5 and about 0.816.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, final int rowSize, int[] groupIds)
        {
            // The builder is created with the non-nullable result type and only doubles are
            // written to it.
            final DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows with group -1 are skipped without writing anything, so the returned column
                // has one entry per grouped row rather than per input row.
                if (groupId != -1) {
                    // No null check: the input is registered as non-nullable INT.
                    final double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    final int cnt = counts.get(groupId);
                    final double sum = sumArray.get(groupId);
                    final double sum2 = sum2Array.get(groupId);
                    // Here the numerator is sum2 minus sum*sum/cnt, the usual sign, so abs only
                    // lifts small negative rounding results before sqrt; values 1, 2, 3 give (14 -
                    // 12) / 3 = 0.667 and a written value of about 0.816.
                    builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                }
            }

            return builder.build();
        }

        /**
         * Accumulation-only path over every row with a group id other than -1.
         */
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
         * Folds every old group with a new id into a fresh instance; there is no flag to check, so
         * even groups with count 0 are added, contributing nothing.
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

        /**
         * Grows the three per-group arrays together for groupCount groups.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * Writes one standard deviation per group from startGroupId up to endGroupId - 1. If a
         * group's count reads 0, 0.0 / 0 is NaN in double arithmetic and sqrt keeps it NaN.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            final DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; i++) {
                final double sum = sumArray.get(i);
                final double sum2 = sum2Array.get(i);
                final int cnt = counts.get(i);
                ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));

            }
            return ret.build();
        }

        /**
         * One value per element of groupIds; negative ids give null, every other id its group's
         * standard deviation, computed even for repeated ids.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds)
        {
            final int rowSize = groupIds.length;
            // The result type is wrapped with createNullable here because this method writes
            // nulls, while the registered result type is not nullable.
            final DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i < rowSize; i++) {
                final int groupId = groupIds[i];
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

        /**
         * Retained size covers the three per-group arrays.
         */
        @Override
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        /**
         * Swaps in empty arrays, dropping all accumulated state.
         */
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
     * Standard deviation detail aggregator for non-nullable INT input: executeCumulative emits the
     * running standard deviation, and the output methods emit each group's [sum2, sum, count] as
     * an array, with no null case for real groups.
     */
    public static class IntStdVarianceDetailsAggregate
            implements Aggregator
    {
        /**
         * Per-group running sum, sum of squares and count; no flag array.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;
        /**
         * Set by the outer static block to a simple array-of-DOUBLE field type.
         */
        static FieldType returnType;

        /**
         * Emits the running standard deviation of each grouped row; rows with group -1 produce no
         * entry.
         */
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
                    // Same value the plain int standard deviation aggregator writes: sqrt of the
                    // absolute population variance so far.
                    builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                }
            }

            return builder.build();
        }

        /**
         * Accumulation-only path for rows in a group.
         */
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
         * Adds every mapped old group's sums into the new ids of a fresh instance.
         */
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

        /**
         * Keeps the three arrays sized for the same number of groups.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * Static creator for the three-element DOUBLE column written per group.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        /**
         * Writes one three-element array per group in the half-open range; groups with count 0
         * still get an array, [0.0, 0.0, 0.0] if their slots read as zero.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            final DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; i++) {
                final double sum = sumArray.get(i);
                final double sum2 = sum2Array.get(i);
                final int cnt = counts.get(i);
                final DataColumnBuilder element = elementBuilderFactory.create(3);
                element.writeDouble(sum2);
                element.writeDouble(sum);
                element.writeDouble(cnt);
                ret.writeArray(element.build());

            }
            return ret.build();
        }

        /**
         * Arrays per element of groupIds, with null only for negative ids.
         */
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

        /**
         * Retained size of the three per-group arrays.
         */
        @Override
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        /**
         * Replaces the arrays, discarding every group's state.
         */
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
     * Population variance over non-nullable INT input; the square-root-free counterpart of the int
     * standard deviation aggregator.
     */
    public static class IntVarianceAggregate
            implements Aggregator
    {
        /**
         * Per-group running sum, sum of squares and count; no null tracking.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;
        /**
         * Set by the outer static block to a simple DOUBLE field type.
         */
        static FieldType returnType;

        /**
         * Writes each grouped row's running variance; values 2 then 4 in one group write 0 and
         * then 1. Rows with group -1 produce no entry.
         */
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
                    // With sum 6, sum2 20 and cnt 2 this gives (20 - 18) / 2 = 1; abs only matters
                    // when rounding leaves a tiny negative.
                    builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
                }
            }

            return builder.build();
        }

        /**
         * Accumulation-only path for every grouped row.
         */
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
         * Fresh instance sized for the new group count; each mapped old group's sums and count are
         * added into its new id.
         */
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

        /**
         * Grows the three per-group arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * One variance per group in the half-open range; a group whose count reads 0 yields NaN
         * from 0.0 / 0.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            final DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; i++) {
                final double sum = sumArray.get(i);
                final double sum2 = sum2Array.get(i);
                final int cnt = counts.get(i);
                ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));

            }
            return ret.build();
        }

        /**
         * One variance per element of groupIds, with null for negative ids.
         */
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

        /**
         * Retained size covers the three per-group arrays.
         */
        @Override
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        /**
         * Drops all state by replacing the arrays.
         */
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
     * Variance detail aggregator for non-nullable INT input: executeCumulative emits running
     * variances, and the output methods emit [sum2, sum, count] arrays per group.
     */
    public static class IntVarianceDetailsAggregate
            implements Aggregator
    {
        /**
         * Per-group running sum, sum of squares and count; no flag array.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;
        /**
         * Set by the outer static block to a simple array-of-DOUBLE field type.
         */
        static FieldType returnType;

        /**
         * Emits the running variance as a double for each grouped row; rows with group -1 are
         * skipped.
         */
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

        /**
         * Accumulation-only path for grouped rows.
         */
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
         * Folds mapped old groups into a fresh instance by adding their sums and counts.
         */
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

        /**
         * Keeps the three arrays sized together.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * Static creator for each group's three-element DOUBLE column.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        /**
         * One array per group in the half-open range, written even for groups that received no
         * rows.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            final DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; i++) {
                final double sum = sumArray.get(i);
                final double sum2 = sum2Array.get(i);
                final int cnt = counts.get(i);
                final DataColumnBuilder element = elementBuilderFactory.create(3);
                element.writeDouble(sum2);
                element.writeDouble(sum);
                element.writeDouble(cnt);
                ret.writeArray(element.build());

            }
            return ret.build();
        }

        /**
         * One array per element of groupIds, or null for a negative id.
         */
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

        /**
         * Retained size of the three per-group arrays.
         */
        @Override
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        /**
         * Replaces the arrays, dropping accumulated state.
         */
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
     * Standard deviation over nullable long input, with the usual sum2 - sum*sum/cnt numerator and
     * a flag array that keeps groups without values null in the output.
     */
    public static class NullableLongStdVarianceAggregate
            implements Aggregator
    {
        /**
         * Per-group running sum, sum of squares, count and has-value flag, indexed by group id.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        BooleanBigArray nulls = new BooleanBigArray();

        int outputCursor = 0;
        /**
         * Set by the outer static block to a nullable DOUBLE field type.
         */
        static FieldType returnType;

        /**
         * Accumulates rows in order and writes each row's running standard deviation, null for
         * rows without a group and for null rows in a group with no values yet.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, final int rowSize, int[] groupIds)
        {
            final DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    final int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        final double sum = sumArray.get(groupId);
                        final double sum2 = sum2Array.get(groupId);
                        // c is at least 1 in this branch, so the division is defined.
                        builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / c * sum) / c)));
                    }
                } else {
                    // Flag set first so output methods treat the group as non-null.
                    nulls.set(groupId, true);
                    // getLong is widened to double: exact up to 2^53 in magnitude and rounded
                    // beyond, and squares of values above about 9.5e7 can lose low digits too.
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

        /**
         * Accumulation-only path; rows without a group or with a null value are skipped.
         */
        @Override
        public void execute(DataColumn dc, final int rowSize, int[] groupIds)
        {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    final double val = dc.getLong(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        /**
         * Fresh instance sized for the new group count; flagged old groups add their sums, squares
         * and counts into their new ids.
         */
        @Override
        public NullableLongStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            NullableLongStdVarianceAggregate result = new NullableLongStdVarianceAggregate();

            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                // The flag test keeps empty old groups from marking a new group as having values.
                if (groupId != -1 && nulls.get(oldId) == true) {
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
            }

            return result;
        }

        /**
         * Grows the four per-group arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Standard deviations for groups startGroupId through endGroupId - 1, with null for groups
         * that never received a value.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId)
        {
            final DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

            for (int i = startGroupId; i < endGroupId; i++) {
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

        /**
         * One entry per element of groupIds; negative ids and groups without values give null.
         */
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

        /**
         * Retained size sums the four per-group arrays.
         */
        @Override
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Discards all state by replacing the four arrays.
         */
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

    /**
     * 分组计算 COUNT, SUM, SUM2 nullable
     */
    public static class NullableLongVarianceAggregate
            implements Aggregator
    {
        /**
         * Variance over nullable long input; the arrays are filled in the constructor rather than
         * at declaration, and null handling matches the other nullable aggregators.
         */
        DoubleBigArray sumArray;// sum(val)
        DoubleBigArray sum2Array;// sum2(val^2)
        IntBigArray counts; // count
        /**
         * True once a group has received a non-null value; output methods write null while it is
         * false.
         */
        BooleanBigArray nulls;
        int outputCursor = 0;
        /**
         * Set by the outer static block to a nullable DOUBLE field type.
         */
        static FieldType returnType;

        /**
         * Allocates empty per-group arrays; merge relies on this to start from an empty instance.
         */
        public NullableLongVarianceAggregate()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
        }

        /**
         * Accumulates rows in order and writes each row's running variance; values 2, null, 4 in
         * one group write 0, 0, 1.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows outside any group get a null entry and skip the rest of the loop body.
                if (groupId == -1) {
                    builder.writeNull();
                    continue;
                }
                // A null row does not change the group; with no values yet it writes null,
                // otherwise the current variance.
                if (dc.isNull(row)) {
                    int c = this.counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = this.sumArray.get(groupId);
                        double sum2 = this.sum2Array.get(groupId);
                        // c is at least 1 here; with sum 2, sum2 4 and c 1 this gives 0.
                        double result = (sum2 - (sum / c) * sum) / c;
                        builder.writeDouble(Math.abs(result));
                    }
                } else {
                    // The flag is set in this path too, so groups fed only by executeCumulative
                    // still produce numbers in the output methods.
                    nulls.set(groupId, true);
                    // getLong is widened to double, which rounds magnitudes above 2^53.
                    double val = dc.getLong(row);
                    this.sumArray.add(groupId, val);
                    this.sum2Array.add(groupId, val * val);
                    this.counts.increment(groupId);

                    int cnt = counts.get(groupId);
                    double sum2 = this.sum2Array.get(groupId);
                    double sum = this.sumArray.get(groupId);
                    // The count read here already includes the current row.
                    double result = (sum2 - (sum / cnt) * sum) / cnt;
                    builder.writeDouble(Math.abs(result));
                }
            }
            return builder.build();
        }

        /**
         * Accumulation-only path; the two continue statements skip rows without a group and null
         * rows.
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
         * Folds flagged old groups into a fresh instance under their new ids; sums, squares and
         * counts are additive, so merged groups give the same variance as a single group fed all
         * their rows.
         */
        public NullableLongVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount)
        {
            NullableLongVarianceAggregate result = new NullableLongVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // Empty old groups are skipped so the new group's flag stays false unless some
                // part had values.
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
         * Grows the four per-group arrays together.
         */
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * One entry per group in the half-open range: null for a group without values, otherwise
         * its variance.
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
         * One entry per element of groupIds: null for negative ids and for groups without values.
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

        /**
         * Retained size covers the four per-group arrays.
         */
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Replaces all four arrays, discarding every group's state.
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
        /**
         * Variance detail aggregator for nullable long input: executeCumulative emits running
         * variances as doubles, and the output methods emit [sum2, sum, count] arrays, or null for
         * groups without values.
         */
        DoubleBigArray sumArray;// sum(val)
        DoubleBigArray sum2Array;// sum2(val^2)
        IntBigArray counts; // count
        /**
         * True once a group has received a non-null value.
         */
        BooleanBigArray nulls;
        int outputCursor = 0;
        /**
         * Set by the outer static block to a nullable array-of-DOUBLE field type.
         */
        static FieldType returnType;
        /**
         * Static creator for the three-element DOUBLE column written per group.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        /**
         * Allocates empty per-group arrays for a new instance.
         */
        public NullableLongVarianceDetailsAggregate()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
        }

        /**
         * Emits the running variance per row, null for rows without a group and for null rows
         * before the group has values.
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
                // A null row repeats the group's current variance without changing state.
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
                    // The flag lets the output methods emit an array for this group.
                    nulls.set(groupId, true);
                    // getLong is widened to double; precision is lost above 2^53.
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
         * Accumulation-only path; skips rows without a group and null rows.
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
         * Fresh instance sized for the new group count; flagged old groups add their state into
         * their new ids.
         */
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

        /**
         * Grows the four arrays together.
         */
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Null or a three-element state array for each group in the half-open range.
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
                    DataColumnBuilder element = elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        /**
         * Arrays per element of groupIds, with null for negative ids and for groups without
         * values.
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

        /**
         * Retained size of the four per-group arrays.
         */
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Discards all state by replacing the arrays.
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
     * 分组计算 COUNT, SUM, SUM2
     */
    public static class LongStdVarianceAggregate
            implements Aggregator
    {
        /**
         * Standard deviation over non-nullable LONG input; no flag array, so every real group is
         * output as a number.
         */
        DoubleBigArray sumArray;// sum(val)
        DoubleBigArray sum2Array;// sum2(val^2)
        IntBigArray counts; // count
        int outputCursor = 0;
        /**
         * Set by the outer static block to a simple DOUBLE field type.
         */
        static FieldType returnType;

        /**
         * Allocates empty per-group arrays for a new instance.
         */
        public LongStdVarianceAggregate()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
        }

        /**
         * Writes each grouped row's running standard deviation; rows with group -1 are skipped
         * without an entry.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds)
        {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId != -1) {
                    // No null check because the input is registered as non-nullable LONG; widening
                    // to double rounds magnitudes above 2^53.
                    double val = dc.getLong(row);
                    this.sumArray.add(groupId, val);
                    this.sum2Array.add(groupId, val * val);
                    this.counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum2 = this.sum2Array.get(groupId);
                    double sum = this.sumArray.get(groupId);
                    double result = (sum2 - (sum / cnt) * sum) / cnt;
                    // sqrt of the absolute population variance: values 1, 2, 3 end at sqrt(2/3),
                    // about 0.816.
                    builder.writeDouble(Math.sqrt(Math.abs(result)));
                }
            }
            return builder.build();
        }

        /**
         * Accumulation-only path for every grouped row.
         */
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

        /**
         * Fresh instance sized for the new group count; each mapped old group's sums and count are
         * added into its new id.
         */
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

        /**
         * Grows the three per-group arrays together.
         */
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * One standard deviation per group in the half-open range; a count of 0 gives NaN from 0.0
         * / 0.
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

        /**
         * One value per element of groupIds, with null only for negative ids.
         */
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

        /**
         * Retained size of the three per-group arrays.
         */
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        /**
         * Replaces the arrays, dropping all accumulated state.
         */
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
        /**
         * Standard deviation detail aggregator for nullable long input: executeCumulative emits
         * running standard deviations, and the output methods emit [sum2, sum, count] arrays or
         * null.
         */
        DoubleBigArray sumArray;// sum(val)
        DoubleBigArray sum2Array;// sum2(val^2)
        IntBigArray counts; // count
        /**
         * True once a group has received a non-null value.
         */
        BooleanBigArray nulls;
        int outputCursor = 0;
        /**
         * Set by the outer static block to a nullable array-of-DOUBLE field type.
         */
        static FieldType returnType;
        /**
         * Static creator for the three-element DOUBLE column written per group.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        /**
         * Allocates empty per-group arrays.
         */
        public NullableLongStdVarianceDetailsAggregate()
        {
            this.sumArray = new DoubleBigArray();
            this.sum2Array = new DoubleBigArray();
            this.counts = new IntBigArray();
            this.nulls = new BooleanBigArray();
        }

        /**
         * Writes the running standard deviation per row; rows without a group, and null rows in
         * groups with no values yet, get null.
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
                // A null row repeats the current value without changing the group's state.
                if (dc.isNull(row)) {
                    int c = this.counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = this.sumArray.get(groupId);
                        double sum2 = this.sum2Array.get(groupId);
                        double result = (sum2 - (sum / c) * sum) / c;
                        // abs before sqrt guards against a tiny negative variance from rounding,
                        // which would otherwise make sqrt return NaN.
                        builder.writeDouble(Math.sqrt(Math.abs(result)));
                    }
                } else {
                    // Marks the group as having values before its sums change.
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

        /**
         * Accumulation-only path over non-null rows in a group.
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
         * Folds flagged old groups into a fresh instance; the three sums add up across old groups
         * that share a new id.
         */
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

        /**
         * Grows the four arrays together.
         */
        public void ensureCapacity(int groupCount)
        {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Null or a three-element [sum2, sum, count] array for each group in the half-open range.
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
                    DataColumnBuilder element = elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());
                }
            }
            return ret.build();
        }

        /**
         * Arrays per element of groupIds; negative ids and groups without values give null.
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

        /**
         * Retained size of the four per-group arrays.
         */
        public long getRetainedSize()
        {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Replaces all arrays, discarding every group's state.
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

// Variance and standard deviation aggregators, each with plain and detailed output.
    public static class LongStdVarianceDetailsAggregate implements Aggregator {
        /**
         * Set by the outer static block to a simple array-of-DOUBLE field type; this is the
         * standard deviation detail aggregator for non-nullable LONG input.
         */
        static FieldType returnType;

        /**
         * Static creator for the three-element DOUBLE column written per group.
         */
        static final DataColumnCreator elementBuilderFactory =
                DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        /**
         * Per-group running sum, sum of squares and count; no flag array.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        /**
         * Writes each grouped row's running standard deviation as a double; values 2 then 4 in one
         * group write 0 and then 1.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows with group -1 produce no output entry.
                if (groupId == -1) {
                    continue;
                }

                // 因为非空函数，所以直接按照普通编译逻辑处理
                double val = dc.getLong(row);
                sumArray.add(groupId, val);
                sum2Array.add(groupId, val * val);
                counts.increment(groupId);
                // 当前循环中的值
                int cnt = counts.get(groupId);
                double sum = sumArray.get(groupId);
                double sum2 = sum2Array.get(groupId);
                // Same running value as the plain long standard deviation aggregator: sqrt of the
                // absolute population variance.
                double output = Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt));
                builder.writeDouble(output);
            }
            return builder.build();
        }

        /**
         * Accumulation-only path; getLong is widened to double before adding.
         */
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

        /**
         * Fresh instance sized for the new group count; every mapped old group adds its sums and
         * count into its new id.
         */
        @Override
        public LongStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            LongStdVarianceDetailsAggregate result = new LongStdVarianceDetailsAggregate();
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

        /**
         * Grows the three per-group arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * Writes one [sum2, sum, count] array per group in the half-open range, with no null case.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // 获取最终结果中的指定区间
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                double sum = sumArray.get(i);
                double sum2 = sum2Array.get(i);
                int cnt = counts.get(i);

                // A fresh three-element column per group; the int count is stored as a double.
                DataColumnBuilder element = elementBuilderFactory.create(3);
                element.writeDouble(sum2);
                element.writeDouble(sum);
                element.writeDouble(cnt);

                ret.writeArray(element.build());
            }
            return ret.build();
        }

        /**
         * One array per element of groupIds, or null for a negative id.
         */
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

        /**
         * Retained size of the three per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize()
                    + sum2Array.getRetainedSize()
                    + counts.getRetainedSize();
        }

        /**
         * Replaces the arrays, dropping all state.
         */
        @Override
        public void reset() {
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
         * Set by the outer static block to a simple DOUBLE field type; this class computes
         * population variance over non-nullable LONG input.
         */
        static FieldType returnType;

        /**
         * Per-group running sum, sum of squares and count; no flag array.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        /**
         * Writes each grouped row's running variance; rows with group -1 produce no entry.
         */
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
                // With sum 6, sum2 20 and cnt 2 this gives (20 - 18) / 2 = 1.
                double output = Math.abs((sum2 - sum / cnt * sum) / cnt);
                builder.writeDouble(output);
            }
            return builder.build();
        }

        /**
         * Accumulation-only path for every grouped row.
         */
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

        /**
         * Adds each mapped old group's sums and count into a fresh instance under its new id.
         */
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

        /**
         * Grows the three per-group arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * One variance per group in the half-open range; a count of 0 gives NaN.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // 获取最终结果中的指定区间
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                double sum = sumArray.get(i);
                double sum2 = sum2Array.get(i);
                int cnt = counts.get(i);
                double output = Math.abs((sum2 - sum / cnt * sum) / cnt);
                ret.writeDouble(output);
            }
            return ret.build();
        }

        /**
         * One variance per element of groupIds, with null for negative ids.
         */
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

        /**
         * Retained size of the three per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize()
                    + sum2Array.getRetainedSize()
                    + counts.getRetainedSize();
        }

        /**
         * Replaces the arrays, discarding all accumulated state.
         */
        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            outputCursor = 0;
        }
    }

    /**
     * Standard deviation over nullable float input; a flag array keeps groups that saw only nulls
     * as null in the output.
     */
    public static class NullableFloatStdVarianceAggregate implements Aggregator {
        /**
         * Set by the outer static block to a nullable DOUBLE field type.
         */
        static FieldType returnType;

        /**
         * Per-group running sum, sum of squares and count, indexed by group id.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();

        // 标记组内是否已出现非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Accumulates rows in order and writes each row's running standard deviation, with null
         * for rows without a group and for null rows before the group has values.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows outside any group still get a null entry so output stays aligned with
                // input.
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    // 空值
                    int c = counts.get(groupId);
                    // c is the group's count of non-null values so far; 0 means nothing has been
                    // added yet.
                    if (c == 0) {
                        // 尚无非空值
                        builder.writeNull();
                    } else {
                        // 已有非空值
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // c is at least 1 here, so the division is defined.
                        double output = Math.sqrt(Math.abs((sum2 - sum / c * sum) / c));
                        builder.writeDouble(output);
                    }
                } else {
                    // 非空值
                    nulls.set(groupId, true);
                    // getFloat widens exactly to double, but the float's own rounding stays: 0.1f
                    // becomes 0.10000000149011612.
                    double val = dc.getFloat(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    // 当前循环中的值
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // The count read above already includes this row.
                    double output = Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt));
                    builder.writeDouble(output);
                }
            }
            return builder.build();
        }

        /**
         * Accumulation-only path; the combined test skips rows without a group and null rows.
         */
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

        /**
         * Fresh instance sized for the new group count; only flagged old groups add their sums,
         * squares and counts into their new ids.
         */
        @Override
        public NullableFloatStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableFloatStdVarianceAggregate result = new NullableFloatStdVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                // Skipping unflagged old groups keeps their zero state from marking a new group as
                // having values.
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

        /**
         * Grows the four per-group arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Null or a standard deviation for each group from startGroupId up to endGroupId - 1.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // 获取最终结果中的指定区间
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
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

        /**
         * One entry per element of groupIds, with null for negative ids and for groups without
         * values.
         */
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

        /**
         * Retained size of the four per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize()
                    + sum2Array.getRetainedSize()
                    + counts.getRetainedSize()
                    + nulls.getRetainedSize();
        }

        /**
         * Replaces all arrays, dropping every group's state.
         */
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
     * Variance detail aggregator for non-nullable LONG input: running variances from
     * executeCumulative, [sum2, sum, count] arrays from the output methods.
     */
    public static class LongVarianceDetailsAggregate implements Aggregator {
        static FieldType returnType;

        /**
         * Static creator for the three-element DOUBLE column written per group.
         */
        static final DataColumnCreator elementBuilderFactory =
                DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        /**
         * Per-group running sum, sum of squares and count; no flag array.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        /**
         * Writes each grouped row's running variance as a double; rows with group -1 produce no
         * entry.
         */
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
                // Same running value the plain long variance aggregator writes.
                double output = Math.abs((sum2 - sum / cnt * sum) / cnt);
                builder.writeDouble(output);
            }
            return builder.build();
        }

        /**
         * Accumulation-only path for grouped rows.
         */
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

        /**
         * Fresh instance sized for the new group count; each mapped old group's state is added
         * into its new id.
         */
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

        /**
         * Grows the three per-group arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * One three-element array per group in the half-open range, with no null case.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // 获取最终结果中的指定区间
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                double sum = sumArray.get(i);
                double sum2 = sum2Array.get(i);
                int cnt = counts.get(i);

                DataColumnBuilder element = elementBuilderFactory.create(3);
                element.writeDouble(sum2);
                element.writeDouble(sum);
                element.writeDouble(cnt);

                ret.writeArray(element.build());
            }
            return ret.build();
        }

        /**
         * Arrays per element of groupIds; only negative ids give null.
         */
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

        /**
         * Retained size of the three per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize()
                    + sum2Array.getRetainedSize()
                    + counts.getRetainedSize();
        }

        /**
         * Replaces the arrays, dropping all state.
         */
        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            outputCursor = 0;
        }
    }

    /**
     * Standard deviation detail aggregator for nullable float input: running standard deviations
     * from executeCumulative, [sum2, sum, count] arrays or null from the output methods.
     */
    public static class NullableFloatStdVarianceDetailsAggregate implements Aggregator {
        /**
         * Set by the outer static block to a nullable array-of-DOUBLE field type.
         */
        static FieldType returnType;

        /**
         * Static creator for the three-element DOUBLE column written per group.
         */
        static final DataColumnCreator elementBuilderFactory =
                DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

        /**
         * Per-group running sum, sum of squares and count.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();

        // 标记组内是否已出现非空值
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Writes each row's running standard deviation, null for rows without a group and for null
         * rows before the group has values.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {
                    // 空值
                    int c = counts.get(groupId);
                    // A count of 0 means no non-null value has reached this group yet.
                    if (c == 0) {
                        // 尚无非空值
                        builder.writeNull();
                    } else {
                        // 已有非空值
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // The current value is repeated without touching the group's state.
                        double output = Math.sqrt(Math.abs((sum2 - sum / c * sum) / c));
                        builder.writeDouble(output);
                    }
                } else {
                    // 非空值
                    nulls.set(groupId, true);
                    // Float to double widening is exact, so only the float's own rounding carries
                    // into the sums.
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

        /**
         * Accumulation-only path over non-null rows in a group.
         */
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

        /**
         * Fresh instance sized for the new group count; flagged old groups add their state into
         * their new ids.
         */
        @Override
        public NullableFloatStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableFloatStdVarianceDetailsAggregate result = new NullableFloatStdVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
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

        /**
         * Grows the four arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Null or a three-element state array for each group in the half-open range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            // 获取最终结果中的指定区间
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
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

        /**
         * Arrays per element of groupIds; negative ids and groups without values give null.
         */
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

        /**
         * Retained size of the four per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize()
                    + sum2Array.getRetainedSize()
                    + counts.getRetainedSize()
                    + nulls.getRetainedSize();
        }

        /**
         * Replaces all arrays, discarding every group's state.
         */
        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            nulls = new BooleanBigArray();
            outputCursor = 0;
        }
    }

// Aggregators computing variance and standard deviation over float columns, in nullable and
// non-nullable forms, with plain and detailed (sum2, sum, count) outputs.
  // nullable float variance agg
  public static class NullableFloatVarianceAggregate implements Aggregator {

    /**
     * Set by the outer static block to a nullable DOUBLE field type; this class computes
     * population variance over nullable float input.
     */
    static FieldType returnType;
    DoubleBigArray sumArray;
    DoubleBigArray sum2Array;
    IntBigArray counts;
    /**
     * True once a group has received a non-null value; output methods write null while it is
     * false.
     */
    BooleanBigArray nulls;

    int outputCursor = 0;

    /**
     * Allocates empty per-group arrays; merge starts from such an instance.
     */
    public NullableFloatVarianceAggregate() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.nulls = new BooleanBigArray();
    }

    /**
     * Accumulates rows in order and writes each row's running variance; values 1.5, null, 2.5 in
     * one group write 0, 0, 0.25.
     */
    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        // Rows outside any group get a null entry and skip the rest of the body.
        if (groupId == -1) {
          builder.writeNull();
          continue;
        }

        // A null row repeats the group's current variance, or null while its count is 0.
        if (dc.isNull(row)) {
          int c = counts.get(groupId);
          if (c == 0) {
            builder.writeNull();
          } else {
            double sum = sumArray.get(groupId);
            double sum2 = sum2Array.get(groupId);
            builder.writeDouble(Math.abs((sum2 - sum / c * sum ) / c));
          }
        } else {
          // The flag is set before the sums change, so the group is treated as non-null from this
          // row on.
          nulls.set(groupId, true);
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);

          int cnt = counts.get(groupId);
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          // With 1.5 and 2.5: sum 4, sum2 8.5, cnt 2, so (8.5 - 8) / 2 = 0.25.
          builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
        }
      }
      return builder.build();
    }

    /**
     * Accumulation-only path over non-null rows in a group.
     */
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId != -1 && !dc.isNull(row)) {
          nulls.set(groupId, true);
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);
        }
      }
    }

    /**
     * Fresh instance sized for the new group count; flagged old groups add their sums, squares and
     * counts into their new ids.
     */
    public NullableFloatVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
      NullableFloatVarianceAggregate result = new NullableFloatVarianceAggregate();
      result.ensureCapacity(newGroupCount);

      for (int oldId = 0; oldId < rowSize; oldId++) {
        int groupId = newGroupIds[oldId];
        if (groupId != -1 && nulls.get(oldId)) {
          result.nulls.set(groupId, true);
          result.sumArray.add(groupId, sumArray.get(oldId));
          result.sum2Array.add(groupId, sum2Array.get(oldId));
          result.counts.add(groupId, counts.get(oldId));
        }
      }
      return result;
    }

    /**
     * Grows the four arrays together.
     */
    public void ensureCapacity(int groupCount) {
      sumArray.ensureCapacity(groupCount);
      sum2Array.ensureCapacity(groupCount);
      counts.ensureCapacity(groupCount);
      nulls.ensureCapacity(groupCount);
    }

    /**
     * Null or the variance for each group from startGroupId up to endGroupId - 1.
     */
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

      for(int i = startGroupId; i < endGroupId; i++ ) {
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

    /**
     * One entry per element of groupIds; negative ids and groups without values give null.
     */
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
          ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
        }
      }
      return ret.build();
    }

    public FieldType getResultType() {
      return returnType;
    }

    /**
     * Retained size of the four per-group arrays.
     */
    public long getRetainedSize() {
      return sumArray.getRetainedSize() +
          sum2Array.getRetainedSize() +
          counts.getRetainedSize() +
          nulls.getRetainedSize();
    }

    /**
     * Replaces all arrays, discarding every group's state.
     */
    public void reset() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.nulls = new BooleanBigArray();
      this.outputCursor = 0;
    }
  }

  /**
   * Variance detail aggregator for nullable float input: running variances from executeCumulative,
   * [sum2, sum, count] arrays or null from the output methods.
   */
  public static class NullableFloatVarianceDetailsAggregate implements Aggregator {

    static FieldType returnType;
    DoubleBigArray sumArray;
    DoubleBigArray sum2Array;
    IntBigArray counts;
    /**
     * True once a group has received a non-null value.
     */
    BooleanBigArray nulls;
    /**
     * Static creator for the three-element DOUBLE column written per group.
     */
    static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

    int outputCursor = 0;

    /**
     * Allocates empty per-group arrays.
     */
    public NullableFloatVarianceDetailsAggregate() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.nulls = new BooleanBigArray();
    }

    /**
     * Writes each row's running variance as a double, null for rows without a group and for null
     * rows before the group has values.
     */
    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {
          builder.writeNull();
          continue;
        }

        // A null row leaves the group unchanged and repeats its current value.
        if (dc.isNull(row)) {
          int c = counts.get(groupId);
          if (c == 0) {
            builder.writeNull();
          } else {
            double sum = sumArray.get(groupId);
            double sum2 = sum2Array.get(groupId);
            builder.writeDouble(Math.abs((sum2 - sum / c * sum ) / c));
          }
        } else {
          // Flagging here lets output methods emit an array for groups fed only through this
          // method.
          nulls.set(groupId, true);
          double val = dc.getFloat(row);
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

    /**
     * Accumulation-only path over non-null rows in a group.
     */
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId != -1 && !dc.isNull(row)) {
          nulls.set(groupId, true);
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);
        }
      }
    }

    /**
     * Fresh instance sized for the new group count; flagged old groups add their state into their
     * new ids.
     */
    public NullableFloatVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
      NullableFloatVarianceDetailsAggregate result = new NullableFloatVarianceDetailsAggregate();
      result.ensureCapacity(newGroupCount);

      for (int oldId = 0; oldId < rowSize; oldId++) {
        int groupId = newGroupIds[oldId];
        if (groupId != -1 && nulls.get(oldId)) {
          result.nulls.set(groupId, true);
          result.sumArray.add(groupId, sumArray.get(oldId));
          result.sum2Array.add(groupId, sum2Array.get(oldId));
          result.counts.add(groupId, counts.get(oldId));
        }
      }
      return result;
    }

    /**
     * Grows the four arrays together.
     */
    public void ensureCapacity(int groupCount) {
      sumArray.ensureCapacity(groupCount);
      sum2Array.ensureCapacity(groupCount);
      counts.ensureCapacity(groupCount);
      nulls.ensureCapacity(groupCount);
    }

    /**
     * Null or a three-element state array per group in the half-open range; a group with values
     * 1.5 and 2.5 gives [8.5, 4.0, 2.0].
     */
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

      for(int i = startGroupId; i < endGroupId; i++ ) {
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

    /**
     * Arrays per element of groupIds; negative ids and groups without values give null.
     */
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

    public FieldType getResultType() {
      return returnType;
    }

    /**
     * Retained size of the four per-group arrays.
     */
    public long getRetainedSize() {
      return sumArray.getRetainedSize() +
          sum2Array.getRetainedSize() +
          counts.getRetainedSize() +
          nulls.getRetainedSize();
    }

    /**
     * Replaces all arrays, discarding every group's state.
     */
    public void reset() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.nulls = new BooleanBigArray();
      this.outputCursor = 0;
    }
  }

  /**
   * Standard deviation over non-nullable FLOAT input; no flag array, so every real group is output
   * as a number.
   */
  public static class FloatStdVarianceAggregate implements Aggregator {

    /**
     * Set by the outer static block to a simple DOUBLE field type.
     */
    static FieldType returnType;
    DoubleBigArray sumArray;
    DoubleBigArray sum2Array;
    IntBigArray counts;

    int outputCursor = 0;

    /**
     * Allocates empty per-group arrays.
     */
    public FloatStdVarianceAggregate() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
    }

    /**
     * Writes each grouped row's running standard deviation; rows with group -1 produce no entry.
     */
    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {
          continue;
        }
          // No null check since the input is registered as non-nullable FLOAT; widening to double
          // is exact.
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);

          int cnt = counts.get(groupId);
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          // Values 1.5 and 2.5 end at variance 0.25 and a written value of 0.5.
          builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
      }
      return builder.build();
    }

    /**
     * Accumulation-only path for grouped rows.
     */
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId != -1) {
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);
        }
      }
    }

    /**
     * Fresh instance sized for the new group count; each mapped old group adds its sums and count
     * into its new id.
     */
    public FloatStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
      FloatStdVarianceAggregate result = new FloatStdVarianceAggregate();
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

    /**
     * Grows the three per-group arrays together.
     */
    public void ensureCapacity(int groupCount) {
      sumArray.ensureCapacity(groupCount);
      sum2Array.ensureCapacity(groupCount);
      counts.ensureCapacity(groupCount);
    }

    /**
     * One standard deviation per group in the half-open range; a count of 0 gives NaN.
     */
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

      for(int i = startGroupId; i < endGroupId; i++ ) {
          double sum = sumArray.get(i);
          double sum2 = sum2Array.get(i);
          int cnt = counts.get(i);
          ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
      }

      return ret.build();
    }

    /**
     * One value per element of groupIds, null only for negative ids.
     */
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
          ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
        }
      }
      return ret.build();
    }

    public FieldType getResultType() {
      return returnType;
    }

    /**
     * Retained size of the three per-group arrays.
     */
    public long getRetainedSize() {
      return sumArray.getRetainedSize() +
          sum2Array.getRetainedSize() +
          counts.getRetainedSize();
    }

    /**
     * Replaces the arrays, dropping all state.
     */
    public void reset() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.outputCursor = 0;
    }
  }

  /**
   * Standard deviation detail aggregator for non-nullable FLOAT input: running standard deviations
   * from executeCumulative, [sum2, sum, count] arrays from the output methods.
   */
  public static class FloatStdVarianceDetailsAggregate implements Aggregator {

    /**
     * Set by the outer static block to a simple array-of-DOUBLE field type.
     */
    static FieldType returnType;
    DoubleBigArray sumArray;
    DoubleBigArray sum2Array;
    IntBigArray counts;
    /**
     * Static creator for the three-element DOUBLE column written per group.
     */
    static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);

    int outputCursor = 0;

    /**
     * Allocates empty per-group arrays.
     */
    public FloatStdVarianceDetailsAggregate() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
    }

    /**
     * Writes each grouped row's running standard deviation as a double; rows with group -1 produce
     * no entry.
     */
    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {
          continue;
        }
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);

          int cnt = counts.get(groupId);
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
      }
      return builder.build();
    }

    /**
     * Accumulation-only path for grouped rows.
     */
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId != -1) {
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);
        }
      }
    }

    /**
     * Adds each mapped old group's state into a fresh instance under its new id.
     */
    public FloatStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
      FloatStdVarianceDetailsAggregate result = new FloatStdVarianceDetailsAggregate();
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

    /**
     * Grows the three arrays together.
     */
    public void ensureCapacity(int groupCount) {
      sumArray.ensureCapacity(groupCount);
      sum2Array.ensureCapacity(groupCount);
      counts.ensureCapacity(groupCount);
    }

    /**
     * One three-element array per group in the half-open range, with no null case.
     */
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

      for(int i = startGroupId; i < endGroupId; i++ ) {
          double sum = sumArray.get(i);
          double sum2 = sum2Array.get(i);
          int cnt = counts.get(i);
          DataColumnBuilder element = elementBuilderFactory.create(3);
          element.writeDouble(sum2);
          element.writeDouble(sum);
          element.writeDouble(cnt);
          ret.writeArray(element.build());
      }

      return ret.build();
    }

    /**
     * Arrays per element of groupIds; only negative ids give null.
     */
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

    public FieldType getResultType() {
      return returnType;
    }

    /**
     * Retained size of the three per-group arrays.
     */
    public long getRetainedSize() {
      return sumArray.getRetainedSize() +
          sum2Array.getRetainedSize() +
          counts.getRetainedSize();
    }

    /**
     * Replaces the arrays, dropping all state.
     */
    public void reset() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.outputCursor = 0;
    }
  }

  /**
   * Population variance over non-nullable FLOAT input.
   */
  public static class FloatVarianceAggregate implements Aggregator {

    /**
     * Set by the outer static block to a simple DOUBLE field type.
     */
    static FieldType returnType;
    DoubleBigArray sumArray;
    DoubleBigArray sum2Array;
    IntBigArray counts;

    int outputCursor = 0;

    /**
     * Allocates empty per-group arrays.
     */
    public FloatVarianceAggregate() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
    }

    /**
     * Writes each grouped row's running variance; rows with group -1 produce no entry.
     */
    public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
      DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId == -1) {
          continue;
        }

        // Float to double widening is exact, so 1.5f adds exactly 1.5.
        double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);

          int cnt = counts.get(groupId);
          double sum = sumArray.get(groupId);
          double sum2 = sum2Array.get(groupId);
          // The count read above includes the current row, so a group's first value always gives
          // 0.
          builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
      }
      return builder.build();
    }

    /**
     * Accumulation-only path for grouped rows.
     */
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
      for (int row = 0; row < rowSize; row++) {
        int groupId = groupIds[row];
        if (groupId != -1) {
          double val = dc.getFloat(row);
          sumArray.add(groupId, val);
          sum2Array.add(groupId, val * val);
          counts.increment(groupId);
        }
      }
    }

    /**
     * Fresh instance sized for the new group count; mapped old groups add their state into their
     * new ids.
     */
    public FloatVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
      FloatVarianceAggregate result = new FloatVarianceAggregate();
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

    /**
     * Grows the three per-group arrays together.
     */
    public void ensureCapacity(int groupCount) {
      sumArray.ensureCapacity(groupCount);
      sum2Array.ensureCapacity(groupCount);
      counts.ensureCapacity(groupCount);
    }

    /**
     * One variance per group in the half-open range; a count of 0 gives NaN.
     */
    public DataColumn getOutput(int startGroupId, int endGroupId) {
      DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);

      for(int i = startGroupId; i < endGroupId; i++ ) {
          double sum = sumArray.get(i);
          double sum2 = sum2Array.get(i);
          int cnt = counts.get(i);
          ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
      }

      return ret.build();
    }

    /**
     * One value per element of groupIds, null only for negative ids.
     */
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
          ret.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
        }
      }
      return ret.build();
    }

    public FieldType getResultType() {
      return returnType;
    }

    /**
     * Retained size of the three per-group arrays.
     */
    public long getRetainedSize() {
      return sumArray.getRetainedSize() +
          sum2Array.getRetainedSize() +
          counts.getRetainedSize();
    }

    /**
     * Replaces the arrays, dropping all state.
     */
    public void reset() {
      this.sumArray = new DoubleBigArray();
      this.sum2Array = new DoubleBigArray();
      this.counts = new IntBigArray();
      this.outputCursor = 0;
    }
  }

// Nested aggregator classes that compute variance and standard deviation per group,
// in plain and nullable forms, with optional detail output.
    public static class FloatVarianceDetailsAggregate implements Aggregator {
        /**
         * Per-group running sum for a variance detail aggregator over non-nullable FLOAT input;
         * executeCumulative emits running variances and the output methods emit [sum2, sum, count]
         * arrays.
         */
        DoubleBigArray sumArray;
        DoubleBigArray sum2Array;
        /**
         * Static creator for the three-element DOUBLE column written per group.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        IntBigArray counts;
        /**
         * Set by the outer static block to a simple array-of-DOUBLE field type.
         */
        static FieldType returnType;

        int outputCursor = 0;

        /**
         * Allocates empty per-group arrays.
         */
        public FloatVarianceDetailsAggregate() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
        }

        /**
         * Writes each grouped row's running variance as a double.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // The empty branch skips rows with group -1 without writing an entry.
                if (groupId == -1) {
                } else {
                    double val = dc.getFloat(row);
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

        /**
         * Accumulation-only path; the empty branch skips rows with group -1.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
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

        /**
         * Fresh instance sized for the new group count; old groups with a new id add their state
         * into it.
         */
        @Override
        public FloatVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            FloatVarianceDetailsAggregate result = new FloatVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                } else {

                    result.sumArray.add ( groupId, sumArray.get(oldId));
                    result.sum2Array.add( groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
            }
            return result;
        }

        /**
         * Grows the three arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * One three-element array per group in the half-open range, with no null case.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {

            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            for (int i = startGroupId; i < endGroupId; i++) {
                double sum = sumArray.get(i);
                double sum2 = sum2Array.get(i);
                int cnt = counts.get(i);
                DataColumnBuilder element = elementBuilderFactory.create(3);
                element.writeDouble(sum2);
                element.writeDouble(sum);
                element.writeDouble(cnt);
                ret.writeArray(element.build());

            }
            return ret.build();
        }

        /**
         * Arrays per element of groupIds, null only for negative ids.
         */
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

        /**
         * Retained size of the three per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() +
                    sum2Array.getRetainedSize() +
                    counts.getRetainedSize();
        }

        /**
         * Replaces the arrays, dropping all state.
         */
        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            outputCursor = 0;
        }
    }

    /**
     * Standard deviation over nullable double input; a flag array keeps groups that saw only nulls
     * as null in the output.
     */
    public static class NullableDoubleStdVarianceAggregate implements Aggregator {
        DoubleBigArray sumArray;
        DoubleBigArray sum2Array;
        IntBigArray counts;
        /**
         * True once a group has received a non-null value.
         */
        BooleanBigArray nulls;
        /**
         * Set by the outer static block to a nullable DOUBLE field type.
         */
        static FieldType returnType;

        int outputCursor = 0;

        /**
         * Allocates empty per-group arrays.
         */
        public NullableDoubleStdVarianceAggregate() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            nulls = new BooleanBigArray();
        }

        /**
         * Accumulates rows in order and writes each row's running standard deviation, null for
         * rows without a group and for null rows before the group has values.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {

                    // A null row repeats the current value without changing state; count 0 means
                    // nothing to report yet.
                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / c * sum) / c)));
                    }
                } else {
                    // The flag is set before the sums change.
                    nulls.set(groupId, true);
                    // An infinite or NaN input makes the group's sums non-finite from then on,
                    // because later adds cannot bring them back.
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

        /**
         * Accumulation-only path; rows with group -1 fall into the empty branch, and null rows are
         * skipped by the continue.
         */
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

        /**
         * Fresh instance sized for the new group count; only flagged old groups add their sums,
         * squares and counts into their new ids.
         */
        @Override
        public NullableDoubleStdVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDoubleStdVarianceAggregate result = new NullableDoubleStdVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                } else {
                    // Unflagged old groups are skipped so they cannot mark a new group as having
                    // values.
                    if (!nulls.get(oldId)) continue;
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
            }
            return result;
        }

        /**
         * Grows the four per-group arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Null or the standard deviation for each group from startGroupId up to endGroupId - 1.
         */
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
                    ret.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                }
            }
            return ret.build();
        }

        /**
         * One entry per element of groupIds; negative ids and groups without values give null.
         */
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

        /**
         * Retained size of the four per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() +
                    sum2Array.getRetainedSize() +
                    counts.getRetainedSize() +
                    nulls.getRetainedSize();
        }

        /**
         * Replaces all arrays, discarding every group's state.
         */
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
     * Standard deviation detail aggregator for nullable double input: running standard deviations
     * from executeCumulative, [sum2, sum, count] arrays or null from the output methods.
     */
    public static class NullableDoubleStdVarianceDetailsAggregate implements Aggregator {
        DoubleBigArray sumArray;
        DoubleBigArray sum2Array;
        /**
         * Static creator for the three-element DOUBLE column written per group.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        IntBigArray counts;
        /**
         * True once a group has received a non-null value.
         */
        BooleanBigArray nulls;
        /**
         * Set by the outer static block to a nullable array-of-DOUBLE field type.
         */
        static FieldType returnType;

        int outputCursor = 0;

        /**
         * Allocates empty per-group arrays.
         */
        public NullableDoubleStdVarianceDetailsAggregate() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            nulls = new BooleanBigArray();
        }

        /**
         * Writes each row's running standard deviation, null for rows without a group and for null
         * rows before the group has values.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {

                    // A null row repeats the current value, or writes null while the count is 0.
                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / c * sum) / c)));
                    }
                } else {
                    // Flagging here lets output methods emit an array for this group.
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

        /**
         * Accumulation-only path over non-null rows in a group.
         */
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

        /**
         * Fresh instance sized for the new group count; flagged old groups add their state into
         * their new ids.
         */
        @Override
        public NullableDoubleStdVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDoubleStdVarianceDetailsAggregate result = new NullableDoubleStdVarianceDetailsAggregate();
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

        /**
         * Grows the four arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Null or a three-element state array per group in the half-open range.
         */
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
                    DataColumnBuilder element = elementBuilderFactory.create(3);
                    element.writeDouble(sum2);
                    element.writeDouble(sum);
                    element.writeDouble(cnt);
                    ret.writeArray(element.build());

                }
            }
            return ret.build();
        }

        /**
         * Arrays per element of groupIds; negative ids and groups without values give null.
         */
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

        /**
         * Retained size of the four per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() +
                    sum2Array.getRetainedSize() +
                    counts.getRetainedSize() +
                    nulls.getRetainedSize();
        }

        /**
         * Replaces all arrays, discarding every group's state.
         */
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
     * Population variance over nullable double input, with null output for groups that only saw
     * null values.
     */
    public static class NullableDoubleVarianceAggregate implements Aggregator {
        DoubleBigArray sumArray;
        DoubleBigArray sum2Array;
        IntBigArray counts;
        /**
         * True once a group has received a non-null value.
         */
        BooleanBigArray nulls;
        /**
         * Set by the outer static block to a nullable DOUBLE field type.
         */
        static FieldType returnType;

        int outputCursor = 0;

        /**
         * Allocates empty per-group arrays.
         */
        public NullableDoubleVarianceAggregate() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            nulls = new BooleanBigArray();
        }

        /**
         * Accumulates rows in order and writes each row's running variance; values 2.0, null, 4.0
         * in one group write 0, 0, 1.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                } else if (dc.isNull(row)) {

                    // A null row repeats the current variance without changing state, or writes
                    // null while the count is 0.
                    int c = counts.get(groupId);
                    if (c == 0) {
                        builder.writeNull();
                    } else {
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        builder.writeDouble(Math.abs((sum2 - sum / c * sum) / c));
                    }
                } else {
                    // The flag is set before the sums change.
                    nulls.set(groupId, true);
                    double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // The count read above already includes the current row.
                    builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
                }

            }
            return builder.build();
        }

        /**
         * Accumulation-only path; rows with group -1 fall into the empty branch, and null rows are
         * skipped.
         */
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

        /**
         * Fresh instance sized for the new group count; only flagged old groups add their state
         * into their new ids.
         */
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

        /**
         * Grows the four arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Null or the variance for each group from startGroupId up to endGroupId - 1.
         */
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

        /**
         * One entry per element of groupIds; negative ids and groups without values give null.
         */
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

        /**
         * Retained size of the four per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() +
                    sum2Array.getRetainedSize() +
                    counts.getRetainedSize() +
                    nulls.getRetainedSize();
        }

        /**
         * Replaces all arrays, discarding every group's state.
         */
        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            nulls = new BooleanBigArray();
            outputCursor = 0;
        }
    }

// Nested aggregate classes that compute variance and standard deviation over double columns,
// per group, with optional null tracking and detail output.
    public static class DoubleVarianceAggregate
            implements Aggregator {

        /**
         * Set by the outer static block to a simple DOUBLE field type; this class computes
         * population variance over non-nullable DOUBLE input.
         */
        static FieldType returnType;
        /**
         * Per-group running sum, sum of squares and count; no flag array.
         */
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        /**
         * Writes each grouped row's running variance; rows with group -1 produce no entry.
         */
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
                    // With sum 6, sum2 20 and cnt 2 this gives (20 - 18) / 2 = 1.
                    builder.writeDouble(Math.abs((sum2 - sum / cnt * sum) / cnt));
                }
            }
            return builder.build();
        }

        /**
         * Accumulation-only path for grouped rows.
         */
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

        /**
         * Fresh instance sized for the new group count; each mapped old group adds its sums and
         * count into its new id.
         */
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



        /**
         * Grows the three per-group arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * One variance per group in the half-open range; a count of 0 gives NaN.
         */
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

        /**
         * One value per element of groupIds, null only for negative ids.
         */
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

        /**
         * Retained size of the three per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        /**
         * Replaces the arrays, dropping all state.
         */
        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            outputCursor = 0;
        }
    }

    /**
     * Variance detail aggregator for non-nullable DOUBLE input: running variances from
     * executeCumulative, [sum2, sum, count] arrays from the output methods.
     */
    public static class DoubleVarianceDetailsAggregate
            implements Aggregator {

        /**
         * Set by the outer static block to a simple array-of-DOUBLE field type.
         */
        static FieldType returnType;
        /**
         * Static creator for the three-element DOUBLE column written per group.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        /**
         * Writes each grouped row's running variance as a double; rows with group -1 produce no
         * entry.
         */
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

        /**
         * Accumulation-only path for grouped rows.
         */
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

        /**
         * Adds each mapped old group's state into a fresh instance under its new id.
         */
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



        /**
         * Grows the three arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * One three-element array per group in the half-open range, with no null case; values 2.0
         * and 4.0 give [20.0, 6.0, 2.0].
         */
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

        /**
         * Arrays per element of groupIds, null only for negative ids.
         */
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

        /**
         * Retained size of the three per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        /**
         * Replaces the arrays, dropping all state.
         */
        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            outputCursor = 0;
        }
    }

    /**
     * Standard deviation over non-nullable DOUBLE input; no flag array, so every real group is
     * output as a number.
     */
    public static class DoubleStdVarianceAggregate
            implements Aggregator {

        /**
         * Set by the outer static block to a simple DOUBLE field type.
         */
        static FieldType returnType;
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        /**
         * Writes each grouped row's running standard deviation; rows with group -1 produce no
         * entry.
         */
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
                    // Values 2.0 then 4.0 end at variance 1 and a written value of 1.
                    builder.writeDouble(Math.sqrt(Math.abs((sum2 - sum / cnt * sum) / cnt)));
                }
            }
            return builder.build();
        }

        /**
         * Accumulation-only path for grouped rows.
         */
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

        /**
         * Fresh instance sized for the new group count; mapped old groups add their state into
         * their new ids.
         */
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



        /**
         * Grows the three per-group arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * One standard deviation per group in the half-open range; a count of 0 gives NaN.
         */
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

        /**
         * One value per element of groupIds, null only for negative ids.
         */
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

        /**
         * Retained size of the three per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        /**
         * Replaces the arrays, dropping all state.
         */
        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            outputCursor = 0;
        }
    }

    /**
     * Standard deviation detail aggregator for non-nullable DOUBLE input: running standard
     * deviations from executeCumulative, [sum2, sum, count] arrays from the output methods.
     */
    public static class DoubleStdVarianceDetailsAggregate
            implements Aggregator {

        /**
         * Set by the outer static block to a simple array-of-DOUBLE field type.
         */
        static FieldType returnType;
        /**
         * Static creator for the three-element DOUBLE column written per group.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        int outputCursor = 0;

        /**
         * Writes each grouped row's running standard deviation as a double; rows with group -1
         * produce no entry.
         */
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

        /**
         * Accumulation-only path for grouped rows.
         */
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

        /**
         * Adds each mapped old group's state into a fresh instance under its new id.
         */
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



        /**
         * Grows the three arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
        }

        /**
         * One three-element array per group in the half-open range, with no null case.
         */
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

        /**
         * Arrays per element of groupIds, null only for negative ids.
         */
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

        /**
         * Retained size of the three per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize();
        }

        /**
         * Replaces the arrays, dropping all state.
         */
        @Override
        public void reset() {
            sumArray = new DoubleBigArray();
            sum2Array = new DoubleBigArray();
            counts = new IntBigArray();
            outputCursor = 0;
        }
    }

    /**
     * Variance detail aggregator for nullable double input: running variances from
     * executeCumulative, [sum2, sum, count] arrays or null from the output methods.
     */
    public static class NullableDoubleVarianceDetailsAggregate
            implements Aggregator {

        /**
         * Set by the outer static block to a nullable array-of-DOUBLE field type.
         */
        static FieldType returnType;
        /**
         * Static creator for the three-element DOUBLE column written per group.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        /**
         * True once a group has received a non-null value.
         */
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Writes each row's running variance as a double, null for rows without a group and for
         * null rows before the group has values.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            int groupId;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                if (groupId == -1) {
                    builder.writeNull();
                }else if(dc.isNull(row)) {
                    // A null row repeats the current variance without changing state, or writes
                    // null while the count is 0.
                    int c = counts.get(groupId);
                    if(c == 0) {
                        builder.writeNull();
                    }else{
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        builder.writeDouble(Math.abs((sum2 - sum / c * sum) / c));
                    }
                }else {
                    // Flagging here lets output methods emit an array for this group.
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

        /**
         * Accumulation-only path over non-null rows in a group.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            int groupId = 0;
            for (int row = 0; row < rowSize; row++) {
                groupId = groupIds[row];
                if (groupId != -1 && !dc.isNull(row)) {
                    nulls.set(groupId, true);
                    final double val = dc.getDouble(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val * val);
                    counts.increment(groupId);
                }
            }
        }

        /**
         * Fresh instance sized for the new group count; only flagged old groups add their state
         * into their new ids.
         */
        @Override
        public NullableDoubleVarianceDetailsAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableDoubleVarianceDetailsAggregate result = new NullableDoubleVarianceDetailsAggregate();
            result.ensureCapacity(newGroupCount);
            int groupId;
            for (int oldId = 0; oldId < rowSize; oldId++) {
                groupId = newGroupIds[oldId];
                if (groupId != -1 && nulls.get(oldId)) {
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId, sumArray.get(oldId));
                    result.sum2Array.add(groupId, sum2Array.get(oldId));
                    result.counts.add(groupId, counts.get(oldId));
                }
            }
            return result;
        }



        /**
         * Grows the four arrays together.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sumArray.ensureCapacity(groupCount);
            sum2Array.ensureCapacity(groupCount);
            counts.ensureCapacity(groupCount);
            nulls.ensureCapacity(groupCount);
        }

        /**
         * Null or a three-element state array per group in the half-open range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
            double sum;
            double sum2;
            int cnt;
            DataColumnBuilder element;
            for (int i = startGroupId; i < endGroupId; i++) {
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

        /**
         * Arrays per element of groupIds; negative ids and groups without values give null.
         */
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

        /**
         * Retained size of the four per-group arrays.
         */
        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Replaces all arrays, discarding every group's state.
         */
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
