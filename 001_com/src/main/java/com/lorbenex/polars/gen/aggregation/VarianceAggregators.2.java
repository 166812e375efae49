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
 * Holds four per-group aggregators for int input. Two produce population variance and its square
 * root. The two Details variants emit the raw [sum of squares, sum, count] state from getOutput
 * and getNullableOutput instead of a final value.
 */
public class VarianceAggregators {


    /**
     * Population variance of int values per group. Each group keeps a sum, a sum of squares and a
     * count. Its entry in nulls becomes true once the group has seen a non-null value; groups
     * whose entry stays false output null.
     */
    public static class NullableIntVarianceAggregate implements Aggregator {
        /**
         * Shared by every instance of the class. Every builder here takes its type from it through
         * getResultType.
         */
        static FieldType returnType ;
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        /**
         * Writes one value per input row: the group's running variance after that row. Rows with
         * group -1 get null. A null input row leaves the state unchanged and repeats the group's
         * current value, or null if the group has no values yet.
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
                    // A count of 0 means the group has no non-null value yet, so there is no
                    // variance to report.
                    if(c==0) {
                        builder.writeNull();
                    }else{
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // Same formula as the non-null branch, applied to the unchanged state.
                        builder.writeDouble(Math.abs((sum / c * sum - sum2 ) / c));
                    }
                }else {
                    nulls.set(groupId, true);
                    // The int is widened before squaring, so val*val cannot overflow int. For
                    // example, 50000 * 50000 = 2.5e9 is above Integer.MAX_VALUE but exact as a
                    // double.
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val*val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // (sum*sum/n - sum2)/n is the negated population variance, dividing by n
                    // rather than n-1. Math.abs flips the sign and also turns a tiny rounding
                    // residue positive. For values 1, 2, 3: sum 6, sum2 14, 6/3*6 = 12, (12 -
                    // 14)/3 = -0.667, result 0.667.
                    builder.writeDouble(Math.abs((sum / cnt * sum - sum2 ) / cnt));
                }
            }
            return builder.build();
        }


        /**
         * Accumulates without producing output. Rows with group -1 or a null value are skipped
         * entirely, so they add nothing to the count.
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
         * Builds a new aggregator regrouped by newGroupIds, indexed by old group id, with rowSize
         * as the old group count. Several old groups may map to one new id, so sums and counts are
         * added rather than set. A mapping of -1 drops the old group.
         */
        @Override
        public NullableIntVarianceAggregate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            NullableIntVarianceAggregate result = new NullableIntVarianceAggregate();
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId ==-1){
                    continue;
                }
                // Old groups that never saw a value are skipped, so the new group's flag stays
                // false unless another old group sets it.
                if (nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId,sumArray.get(oldId));
                    result.sum2Array.add(groupId,sum2Array.get(oldId));
                    result.counts.add(groupId,counts.get(oldId));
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


        /**
         * Emits groups from startGroupId up to but not including endGroupId.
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
         * Writes one value per entry in groupIds. Any negative id writes null, not only -1.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            // The output type is made nullable because both negative ids and empty groups produce
            // nulls.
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

        @Override
        public long getRetainedSize() {
            return sumArray.getRetainedSize() + sum2Array.getRetainedSize() + counts.getRetainedSize() + nulls.getRetainedSize();
        }

        /**
         * Replaces the arrays instead of clearing them, so capacity from earlier ensureCapacity
         * calls is not kept.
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
     * Same accumulation and null rules as NullableIntVarianceAggregate. getOutput and
     * getNullableOutput emit each group's state as a three-element double array. executeCumulative
     * writes the running standard deviation as a double.
     */
    public static class NullableIntStdVarianceDetailsAggregate implements Aggregator {
        /**
         * Creates the per-group three-element arrays.
         */
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        static FieldType returnType ;
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId==-1){
                    builder.writeNull();
                }else if(dc.isNull(row)){
                    int c = counts.get(groupId);
                    // No non-null value yet in this group, so null is written.
                    if(c==0) {
                        builder.writeNull();
                    }else{
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        // The standard deviation is the square root of the same abs'd population
                        // variance. For values 1, 2, 3 this is sqrt(0.667) = 0.816.
                        builder.writeDouble(Math.sqrt(Math.abs((sum / c * sum - sum2 ) / c)));
                    }
                }else {
                    nulls.set(groupId, true);
                    // Widened to double before squaring so the square cannot overflow int.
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
         * Same regrouping as NullableIntVarianceAggregate.merge: old groups mapped to one new id
         * are added together, and -1 drops a group.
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
                if (nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId,sumArray.get(oldId));
                    result.sum2Array.add(groupId,sum2Array.get(oldId));
                    result.counts.add(groupId,counts.get(oldId));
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
                    // The int count is stored as a double next to the two sums.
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
                    // The element order must match getOutput: sum of squares, sum, count.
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

        @Override
        public long getRetainedSize() {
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
    /**
     * Population standard deviation of int values per group. It is the square root of the variance
     * computed as in NullableIntVarianceAggregate, with the same state and null rules.
     */
    public static class NullableIntStdVarianceAggregate implements Aggregator {
        static FieldType returnType ;
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId==-1){
                    builder.writeNull();
                }else if(dc.isNull(row)){
                    // No non-null value yet in this group, so null is written.
                    int c = counts.get(groupId);
                    if(c==0) {
                        builder.writeNull();
                    }else{
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        builder.writeDouble(Math.sqrt(Math.abs((sum / c * sum - sum2 ) / c)));
                    }
                }else {
                    nulls.set(groupId, true);
                    // Widened to double before squaring so the square cannot overflow int.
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
         * Regroups state by newGroupIds. Old groups sharing a new id are summed, and -1 drops a
         * group.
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
                if (nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId,sumArray.get(oldId));
                    result.sum2Array.add(groupId,sum2Array.get(oldId));
                    result.counts.add(groupId,counts.get(oldId));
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
                if (!nulls.get(i)){
                    ret.writeNull();
                }else {
                    double sum = sumArray.get(i);
                    double sum2 = sum2Array.get(i);
                    int cnt = counts.get(i);
                    // Square root of the abs'd population variance. Values 1, 2, 3 give
                    // sqrt(0.667) = 0.816.
                    ret.writeDouble(Math.sqrt(Math.abs((sum / cnt * sum - sum2 ) / cnt)));
                }
            }
            return ret.build();
        }

        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            int rowSize = groupIds.length;
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
            for (int i = 0; i <rowSize; i++) {
                int groupId = groupIds[i];
                // Any negative id writes null.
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

        @Override
        public long getRetainedSize() {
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
    /**
     * Same state as NullableIntVarianceAggregate. getOutput and getNullableOutput emit [sum of
     * squares, sum, count] per group, while executeCumulative writes the running variance as a
     * double.
     */
    public static class NullableIntVarianceDetailsAggregate implements Aggregator {
        static final DataColumnCreator elementBuilderFactory = DataColumnCreatorFactory.getInstance(DataTypes.DOUBLE);
        static FieldType returnType ;
        DoubleBigArray sumArray = new DoubleBigArray();
        DoubleBigArray sum2Array = new DoubleBigArray();
        IntBigArray counts = new IntBigArray();
        BooleanBigArray nulls = new BooleanBigArray();
        int outputCursor = 0;

        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if(groupId==-1){
                    builder.writeNull();
                }else if(dc.isNull(row)){
                    int c = counts.get(groupId);
                    // No non-null value yet in this group, so null is written.
                    if(c==0) {
                        builder.writeNull();
                    }else{
                        double sum = sumArray.get(groupId);
                        double sum2 = sum2Array.get(groupId);
                        builder.writeDouble(Math.abs((sum / c * sum - sum2 ) / c));
                    }
                }else {
                    nulls.set(groupId, true);
                    // Widened to double before squaring so the square cannot overflow int.
                    double val = dc.getInt(row);
                    sumArray.add(groupId, val);
                    sum2Array.add(groupId, val*val);
                    counts.increment(groupId);
                    int cnt = counts.get(groupId);
                    double sum = sumArray.get(groupId);
                    double sum2 = sum2Array.get(groupId);
                    // Population variance with the sign flipped by Math.abs. Values 1, 2, 3 give
                    // 0.667.
                    builder.writeDouble(Math.abs((sum / cnt * sum - sum2 ) / cnt));
                }
            }
            return builder.build();
        }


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
         * Regroups state by newGroupIds. Old groups sharing a new id are summed, and -1 drops a
         * group.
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
                if (nulls.get(oldId)){
                    result.nulls.set(groupId, true);
                    result.sumArray.add(groupId,sumArray.get(oldId));
                    result.sum2Array.add(groupId,sum2Array.get(oldId));
                    result.counts.add(groupId,counts.get(oldId));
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
                    // The int count is stored as a double next to the two sums.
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
                    // The element order must match getOutput: sum of squares, sum, count.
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

        @Override
        public long getRetainedSize() {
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
