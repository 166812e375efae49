/*
 * Computes percentiles per group for a grouped aggregation over INT, LONG, DOUBLE and FLOAT
 * columns. Each aggregator keeps, for every group, a sorted tree map from value to occurrence
 * count plus the group's row count. After every batch or merge it walks each map in ascending
 * order and interpolates linearly between neighbouring ranks. Single variants store one double per
 * group, and multi variants store a builder that holds one double per requested percentile. The
 * caller must size the groups with ensureCapacity before execute, and may then read the results
 * with getOutput or getNullableOutput.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.DoubleBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;
import com.lorbenex.polars.utils.Utils;

import it.unimi.dsi.fastutil.doubles.Double2IntRBTreeMap;
import it.unimi.dsi.fastutil.floats.Float2IntRBTreeMap;
import it.unimi.dsi.fastutil.ints.Int2IntRBTreeMap;
import it.unimi.dsi.fastutil.longs.Long2IntRBTreeMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holder for the two factory methods and the eight nested aggregators, one single and one multi
 * aggregator for each of the four supported input types; the eight bodies share the same algorithm
 * and differ only in the primitive key type and in how results are stored.
 */
public class PercentileAggregators {
    /**
     * Result type shared by every multi variant: each output row is an array of doubles, one
     * element per requested percentile.
     */
    private static final ArrayDataType arrayDataType = DataTypes.createArray(DataTypes.DOUBLE);

    /**
     * Builds a one-percentile aggregator; operand 1 must be a constant whose value is cast to
     * double, and the input data type picks which nested class is used.
     */
    public static Aggregator createSingle(DataType dataType, List<RowExpression> operands) {
        checkArgument(operands);
        // This cast cannot fail after checkArgument, which has already confirmed that operand 1 is
        // a ConstantExpression.
        ConstantExpression percentilesRowExpression = (ConstantExpression) operands.get(1);
        if (dataType.equals(DataTypes.INT)) {
            // The single percentile is wrapped in a one-element array so the single variants can
            // reuse the same percentile loop as the multi variants; that loop then runs exactly
            // once per group.
            return new IntSinglePercentile(new double[]{(double) percentilesRowExpression.getValue()});
        } else if (dataType.equals(DataTypes.LONG)) {
            return new LongSinglePercentile(new double[]{(double) percentilesRowExpression.getValue()});
        } else if (dataType.equals(DataTypes.DOUBLE)) {
            return new DoubleSinglePercentile(new double[]{(double) percentilesRowExpression.getValue()});
        } else if (dataType.equals(DataTypes.FLOAT)) {
            return new FloatSinglePercentile(new double[]{(double) percentilesRowExpression.getValue()});
        } else {
            // Only INT, LONG, DOUBLE and FLOAT inputs have aggregators; any other type fails here,
            // before any state is allocated.
            throw new UnsupportedOperationException("Unsupported data type: " + dataType);
        }
    }

    /**
     * Builds an array-result aggregator whose percentiles come from a constant column, in row
     * order; duplicates are kept and produce repeated output elements.
     */
    public static Aggregator createMulti(DataType dataType, List<RowExpression> operands) {
        checkArgument(operands);
        ConstantExpression percentilesRowExpression = (ConstantExpression) operands.get(1);
        // The constant in operand 1 is treated as a column of percentile values rather than as a
        // scalar.
        DataColumn dataColumn = (DataColumn) percentilesRowExpression.getValue();
        // The array is sized to the column's row count; an empty column gives zero percentiles, so
        // each group's output array is empty because the percentile loop never runs.
        double[] percentiles = new double[dataColumn.rowSize()];
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            // Each row is read as a double whatever the column's declared element type, so the
            // percentiles stay in the order the rows appear.
            percentiles[i] = dataColumn.getDouble(i);
        }

        if (dataType.equals(DataTypes.INT)) {
            return new IntMultiPercentile(percentiles);
        } else if (dataType.equals(DataTypes.LONG)) {
            return new LongMultiPercentile(percentiles);
        } else if (dataType.equals(DataTypes.DOUBLE)) {
            return new DoubleMultiPercentile(percentiles);
        } else if (dataType.equals(DataTypes.FLOAT)) {
            return new FloatMultiPercentile(percentiles);
        } else {
            throw new UnsupportedOperationException("Unsupported data type: " + dataType);
        }
    }

    /**
     * Shared precondition for both factories: exactly two operands, the second a constant; operand
     * 0 is not inspected here.
     */
    private static void checkArgument(List<RowExpression> operands) {
        if (operands.size() != 2) {
            throw new UnsupportedOperationException("percentile need two operands");
        }
        if (!(operands.get(1) instanceof ConstantExpression)) {
            throw new UnsupportedOperationException("percentile need `ConstantExpression` as second operand");
        }
    }

    /**
     * Exact percentile over INT input producing one DOUBLE per group; memory grows with the number
     * of distinct values in each group, not with its row count.
     */
    public static class IntSinglePercentile implements Aggregator {
        /**
         * Requested fractions; for this class the array holds a single element when created
         * through createSingle.
         */
        private double[] percentiles;
        /**
         * Row count per group, which drives the rank position in evalPercentile; it must equal the
         * sum of the counts in that group's map.
         */
        private IntBigArray groupSizes = new IntBigArray();
        /**
         * Last computed percentile per group, indexed by group id and read by getOutput.
         */
        private DoubleBigArray results = new DoubleBigArray(0);
        /**
         * One sorted value-to-count map per group id; the slots are created in ensureCapacity.
         */
        private ObjectBigArray<Int2IntRBTreeMap> countRecorders = new ObjectBigArray<>();
        /**
         * Number of group slots currently sized; the recomputation loops in execute and merge run
         * over exactly this many groups.
         */
        private int groupCount = 0;
        /**
         * Group count before the latest ensureCapacity call; only the slots from this index upward
         * get fresh maps.
         */
        int lastGroupCount;

        static {
            // Registers the class under the PERCENTILE kind for INT input with DOUBLE output; by
            // Java's class-initialization rules this runs the first time the nested class is
            // initialized.
            Aggregators.register(AggregateSignature.Aggregation.PERCENTILE, DataTypes.INT, DataTypes.DOUBLE, IntSinglePercentile.class);
        }

        public IntSinglePercentile(double[] percentiles) {
            this.percentiles = percentiles;
        }

        /**
         * Adds one batch to the per-group counts and then recomputes every group's result;
         * groupIds[i] gives the group of row i, and ensureCapacity must already cover every id
         * used.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            // The loop bound is the column's own row count, so groupIds must have at least that
            // many entries.
            for (int i = 0; i < dc.rowSize(); i++) {
                int groupId = groupIds[i];
                // A group id of -1 marks a row that belongs to no group; it changes neither counts
                // nor sizes.
                if (groupId != -1) {
                    int value = dc.getInt(i);
                    Int2IntRBTreeMap countRecorder = countRecorders.get(groupId);
                    // Because of defaultReturnValue(0), a value seen for the first time is
                    // inserted with count 1; a repeated value increments its existing count.
                    countRecorder.addTo(value, 1);
                    groupSizes.increment(groupId);
                }
            }
            // Every group is recomputed, including groups that got no rows in this batch, so each
            // stored result reflects all data seen so far.
            for (int i = 0; i < groupCount; i++) {
                evalPercentile(i, percentiles);
            }
        }

        /**
         * Builds a new aggregator in which old group ids are remapped: old id k (for k < rowSize)
         * goes to newGroupIds[k], or is dropped when that entry is -1; this instance is only read,
         * never changed.
         */
        @Override
        public IntSinglePercentile merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            // The clone gives the merged aggregator its own percentile array, so later changes to
            // either array do not reach the other instance.
            IntSinglePercentile result = new IntSinglePercentile(this.percentiles.clone());
            // Sizing the new instance first creates empty maps for every target group, so the
            // lookups below never reach an unset slot.
            result.ensureCapacity(newGroupCount);

            int groupId;
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    Int2IntRBTreeMap old = countRecorders.get(oldId);
                    Int2IntRBTreeMap countRecorder = result.countRecorders.get(groupId);
                    // Counts are summed key by key; for example, old groups {3:2} and {3:1, 7:4}
                    // mapped to the same new id give {3:3, 7:4}.
                    old.int2IntEntrySet().forEach(entry -> countRecorder.addTo(entry.getIntKey(), entry.getIntValue()));
                    // Sizes are summed alongside the counts so the size still equals the total of
                    // the map's counts; evalPercentile relies on this to locate ranks.
                    result.groupSizes.add(groupId, this.groupSizes.get(oldId));
                }
            }

            // Results are derived from counts, so they are recomputed for the merged groups
            // instead of being copied from the old slots.
            for (int i = 0; i < result.groupCount; i++) {
                result.evalPercentile(i, result.percentiles);
            }
            return result;
        }

        // Interpolates linearly between the values at the ranks around (n - 1) * p + 1.
        private void evalPercentile(int groupId, double[] percentiles) {
            // Working state for one group; the method reads the group's map and size and writes
            // the result slot.
            Int2IntRBTreeMap countRecorder = countRecorders.get(groupId);
            // Holds one value per percentile; results.set below keeps only the last one, which is
            // the only one when created by createSingle.
            double[] result = new double[percentiles.length];
            int groupSize = groupSizes.get(groupId);
            for (int i = 0; i < percentiles.length; i++) {
                // One-based fractional rank: for n = 4 and p = 0.5 it is 3 * 0.5 + 1 = 2.5; p = 0
                // gives 1 (the smallest value) and p = 1 gives n (the largest).
                double spiltMark = (groupSize - 1) * percentiles[i] + 1;
                // Weight given to the upper rank; for a mark of 2.5 it is 0.5, and for 2.0 it is
                // 0, which selects a single value with no interpolation.
                double decimalPart = spiltMark - (int) spiltMark;
                // The lambda below can only capture effectively final locals, so the running
                // count, the lower value and the flag live in holders.
                AtomicInteger count = new AtomicInteger();

                // Value at rank ceil(mark - 1), that is the lower neighbour when the mark has a
                // fraction; it is captured once and then kept.
                int[] last = new int[1];
                AtomicBoolean lastSetted = new AtomicBoolean(false);
                int finalI = i;
                // Tree map keys stream in ascending order, and anyMatch stops at the first key for
                // which the lambda returns true, so the walk ends as soon as the target rank is
                // reached.
                countRecorder.keySet().stream().anyMatch(value -> {
                    // The count is cumulative, so after key v it equals the number of rows with a
                    // value less than or equal to v.
                    count.addAndGet(countRecorder.get(value));
                    // Sets the lower neighbour at the first key whose cumulative count reaches
                    // mark - 1; when mark - 1 is 0 or below, the first key qualifies.
                    if (!lastSetted.get() && count.get() >= spiltMark - 1) {
                        last[0] = value;
                        lastSetted.set(true);
                    }
                    // If the mark exceeds the group size (for example p above 1) or the group is
                    // empty, this never holds, nothing is written and the slot keeps its previous
                    // content.
                    if (count.get() >= spiltMark) {
                        // An exact integer rank needs no lower neighbour; for n = 5 and p = 0.25
                        // the mark is 2.0, so the value at rank 2 is returned.
                        if (decimalPart == 0) {
                            result[finalI] = (double) value;
                        } else {
                            // Worked example for values {10, 20, 30, 40} and p = 0.5: the mark is
                            // 2.5, the lower value is 20 (count 2 ≥ 1.5), the upper is 30 (count 3
                            // ≥ 2.5), and the result is 30 * 0.5 + 20 * 0.5 = 25.
                            result[finalI] = value * decimalPart + last[0] * (1 - decimalPart);
                        }
                        // The single variant keeps one slot per group, so each percentile
                        // overwrites the previous one.
                        results.set(groupId, result[finalI]);
                        return true;
                    }
                    return false;
                });
            }
        }

        /**
         * Grows or shrinks the tracked group count; existing maps below the old count are kept, so
         * calling this again with a larger count does not lose data.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            // Saved before groupCount is overwritten so the loop below knows where the new slots
            // begin.
            this.lastGroupCount = this.groupCount;
            this.groupCount = groupCount;

            results.ensureCapacity(groupCount);
            countRecorders.ensureCapacity(groupCount);
            // This runs only when the count grows; with a smaller count no maps are created and
            // only the loop bound in execute and merge shrinks.
            for (int i = lastGroupCount; i < groupCount; i++) {
                Int2IntRBTreeMap map = new Int2IntRBTreeMap();
                // addTo inserts absent keys as the default return value plus the increment, so a
                // zero default makes the first addTo store a count of 1.
                map.defaultReturnValue(0);
                countRecorders.set(i, map);
            }
            groupSizes.ensureCapacity(groupCount);
        }

        /**
         * Emits results for groups in the half-open range [startGroupId, endGroupId); no row is
         * null.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeDouble(results.get(i));
            }

            return ret.build();
        }

        /**
         * Emits one row per entry of groupIds in the same order, so the same group can appear
         * several times.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), groupIds.length);

            for (int i = 0; i < groupIds.length; i++) {
                // A -1 entry becomes a null row instead of a lookup, which keeps the output
                // aligned with the input ids.
                if (groupIds[i] == -1) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(results.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        /**
         * The result is always a plain DOUBLE, whatever the input type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        /**
         * Estimate in bytes: the three backing arrays plus 8 bytes for each percentile double.
         */
        @Override
        public long getRetainedSize() {
            return results.getRetainedSize()
                    + groupSizes.getRetainedSize()
                    + countRecorders.getRetainedSize()
                    + 8 * (percentiles.length);
        }

        /**
         * Drops all accumulated state but keeps the percentiles; because groupCount returns to 0,
         * the next ensureCapacity sets lastGroupCount to 0 and recreates every map.
         */
        @Override
        public void reset() {
            this.groupSizes = new IntBigArray();
            this.results = new DoubleBigArray(0);
            this.countRecorders = new ObjectBigArray<>();
            this.groupCount = 0;
        }
    }

    /**
     * Exact percentiles over INT input producing an array of doubles per group, one element per
     * requested percentile, in request order.
     */
    public static class IntMultiPercentile implements Aggregator {
        private double[] percentiles;
        private IntBigArray groupSizes = new IntBigArray();
        /**
         * One output builder per group; evalPercentile appends to it, so its length equals the
         * number of percentiles that were reached.
         */
        private ObjectBigArray<DataColumnBuilder> resultDataColumns = new ObjectBigArray<>(0);
        private ObjectBigArray<Int2IntRBTreeMap> countRecorders = new ObjectBigArray<>();
        private int groupCount = 0;
        /**
         * Previous group count, used by ensureCapacity to create builders and maps only for new
         * slots.
         */
        int lastGroupCount;

        static {
            // Registers the class under the PERCENTILE_ARRAY kind for INT input with DOUBLE
            // element output.
            Aggregators.register(AggregateSignature.Aggregation.PERCENTILE_ARRAY, DataTypes.INT, DataTypes.DOUBLE, IntMultiPercentile.class);
        }

        public IntMultiPercentile(double[] percentiles) {
            this.percentiles = percentiles;
        }

        /**
         * Adds the batch rows to the per-group maps and sizes and then rebuilds each group's array
         * from the updated counts.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < dc.rowSize(); i++) {
                int groupId = groupIds[i];
                // A row whose group id is -1 is skipped and never touches any map.
                if (groupId != -1) {
                    int value = dc.getInt(i);
                    Int2IntRBTreeMap countRecorder = countRecorders.get(groupId);
                    countRecorder.addTo(value, 1);
                    groupSizes.increment(groupId);
                }
            }
            // Every group is re-evaluated after each batch. evalPercentile appends to the group's
            // builder instead of replacing a slot, so each group starts from a fresh builder.
            for (int i = 0; i < groupCount; i++) {
                resultDataColumns.set(i, DataColumnCreator.create(DataTypes.DOUBLE));
                evalPercentile(i, percentiles);
            }
        }

        /**
         * Regroups the counts into a new instance using the same old-to-new id mapping as the
         * single variant.
         */
        @Override
        public IntMultiPercentile merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            IntMultiPercentile result = new IntMultiPercentile(this.percentiles.clone());
            // The new instance's builders are freshly created here, so the recomputation below can
            // append without first replacing them.
            result.ensureCapacity(newGroupCount);

            int groupId;
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    Int2IntRBTreeMap old = countRecorders.get(oldId);
                    Int2IntRBTreeMap countRecorder = result.countRecorders.get(groupId);
                    // Counts merge key by key, so two old groups that map to one new id end up
                    // with one combined distribution.
                    old.int2IntEntrySet().forEach(entry -> countRecorder.addTo(entry.getIntKey(), entry.getIntValue()));
                    result.groupSizes.add(groupId, this.groupSizes.get(oldId));
                }
            }

            // Each merged group gets its array computed exactly once, matching the number of
            // requested percentiles.
            for (int i = 0; i < result.groupCount; i++) {
                result.evalPercentile(i, result.percentiles);
            }
            return result;
        }

        // Interpolates linearly between the values at the ranks around (n - 1) * p + 1.
        private void evalPercentile(int groupId, double[] percentiles) {
            Int2IntRBTreeMap countRecorder = countRecorders.get(groupId);
            // Local copy of the interpolated values; the builder below receives them in the order
            // of the percentile array.
            double[] result = new double[percentiles.length];
            int groupSize = groupSizes.get(groupId);
            for (int i = 0; i < percentiles.length; i++) {
                // Same rank formula as the single variant; for n = 1 every percentile gives a mark
                // of 1 and therefore the group's only value.
                double spiltMark = (groupSize - 1) * percentiles[i] + 1;
                double decimalPart = spiltMark - (int) spiltMark;
                AtomicInteger count = new AtomicInteger();

                int[] last = new int[1];
                AtomicBoolean lastSetted = new AtomicBoolean(false);
                int finalI = i;
                // The walk restarts from the smallest key for each percentile, so the percentiles
                // need not be sorted.
                countRecorder.keySet().stream().anyMatch(value -> {
                    count.addAndGet(countRecorder.get(value));
                    if (!lastSetted.get() && count.get() >= spiltMark - 1) {
                        last[0] = value;
                        lastSetted.set(true);
                    }
                    if (count.get() >= spiltMark) {
                        if (decimalPart == 0) {
                            result[finalI] = (double) value;
                        } else {
                            // With the mark at 1.3 over {2, 8}: the first key's count of 1 reaches
                            // 0.3, so the lower value is 2; it also reaches... no, 1 < 1.3, so the
                            // next key's count of 2 gives an upper value of 8 and a result of 8 *
                            // 0.3 + 2 * 0.7 = 3.8.
                            result[finalI] = value * decimalPart + last[0] * (1 - decimalPart);
                        }
                        // Appending rather than indexing means that a percentile whose mark is
                        // never reached leaves no element, so the array is shorter than the
                        // percentile list.
                        resultDataColumns.get(groupId).writeDouble(result[finalI]);
                        return true;
                    }
                    return false;
                });
            }
        }

        /**
         * Same growth rule as the single variant, applied to both the builders and the maps.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.lastGroupCount = this.groupCount;
            this.groupCount = groupCount;

            resultDataColumns.ensureCapacity(groupCount);
            // New slots get an empty DOUBLE builder so getOutput can build an array even for a
            // group that never received rows.
            for (int i = lastGroupCount; i < groupCount; i++) {
                resultDataColumns.set(i, DataColumnCreator.create(DataTypes.DOUBLE));
            }
            countRecorders.ensureCapacity(groupCount);
            for (int i = lastGroupCount; i < groupCount; i++) {
                Int2IntRBTreeMap map = new Int2IntRBTreeMap();
                map.defaultReturnValue(0);
                countRecorders.set(i, map);
            }
            groupSizes.ensureCapacity(groupCount);
        }

        /**
         * Builds one array per group in [startGroupId, endGroupId) from each group's builder.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                DataColumnBuilder dc = resultDataColumns.get(i);
                // Each group's builder becomes the array value of one output row.
                ret.writeArray(dc.build());
            }

            return ret.build();
        }

        /**
         * Null rows for -1 entries; the other entries each build the array of their referenced
         * group.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), groupIds.length);

            for (int i = 0; i < groupIds.length; i++) {
                if (groupIds[i] == -1) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder dc = resultDataColumns.get(groupIds[i]);
                    ret.writeArray(dc.build());
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            // The shared array-of-double type, so every multi variant reports the same result
            // type.
            return FieldTypes.createSimplicity(arrayDataType);
        }

        @Override
        public long getRetainedSize() {
            // The builder array counts toward the size instead of the per-group double slots used
            // by the single variants.
            return resultDataColumns.getRetainedSize()
                    + groupSizes.getRetainedSize()
                    + countRecorders.getRetainedSize()
                    + 8 * (percentiles.length);
        }

        @Override
        public void reset() {
            // The builders are dropped along with the counts; the next ensureCapacity recreates
            // them from index 0.
            this.groupSizes = new IntBigArray();
            this.resultDataColumns = new ObjectBigArray<>(0);
            this.countRecorders = new ObjectBigArray<>();
            this.groupCount = 0;
        }
    }


    /**
     * LONG counterpart of the single aggregator; the keys are longs, while the counts and the
     * group size stay int.
     */
    public static class LongSinglePercentile implements Aggregator {
        private double[] percentiles;
        private IntBigArray groupSizes = new IntBigArray();
        private DoubleBigArray results = new DoubleBigArray(0);
        /**
         * The keys are long values kept in ascending order, with an int count for each distinct
         * value.
         */
        private ObjectBigArray<Long2IntRBTreeMap> countRecorders = new ObjectBigArray<>();
        private int groupCount = 0;
        int lastGroupCount;

        static {
            // Registers the class under PERCENTILE for LONG input with DOUBLE output.
            Aggregators.register(AggregateSignature.Aggregation.PERCENTILE, DataTypes.LONG, DataTypes.DOUBLE, LongSinglePercentile.class);
        }

        public LongSinglePercentile(double[] percentiles) {
            this.percentiles = percentiles;
        }

        /**
         * Reads each grouped row as a long, counts it and then recomputes every group's
         * percentile.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < dc.rowSize(); i++) {
                int groupId = groupIds[i];
                if (groupId != -1) {
                    // The value is read with getLong, so the input column must hold LONG data as
                    // chosen by createSingle.
                    long value = dc.getLong(i);
                    Long2IntRBTreeMap countRecorder = countRecorders.get(groupId);
                    countRecorder.addTo(value, 1);
                    groupSizes.increment(groupId);
                }
            }
            for (int i = 0; i < groupCount; i++) {
                evalPercentile(i, percentiles);
            }
        }

        /**
         * Produces a remapped copy; old ids at or beyond rowSize are not visited.
         */
        @Override
        public LongSinglePercentile merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            LongSinglePercentile result = new LongSinglePercentile(this.percentiles.clone());
            result.ensureCapacity(newGroupCount);

            int groupId;
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    Long2IntRBTreeMap old = countRecorders.get(oldId);
                    Long2IntRBTreeMap countRecorder = result.countRecorders.get(groupId);
                    // Each distinct long value's count is added to the target group's map.
                    old.long2IntEntrySet().forEach(entry -> countRecorder.addTo(entry.getLongKey(), entry.getIntValue()));
                    result.groupSizes.add(groupId, this.groupSizes.get(oldId));
                }
            }

            for (int i = 0; i < result.groupCount; i++) {
                result.evalPercentile(i, result.percentiles);
            }
            return result;
        }

        // Interpolates linearly between the values at the ranks around (n - 1) * p + 1.
        private void evalPercentile(int groupId, double[] percentiles) {
            Long2IntRBTreeMap countRecorder = countRecorders.get(groupId);
            double[] result = new double[percentiles.length];
            // The size is an int, so the rank arithmetic is done in double through the
            // multiplication by the percentile.
            int groupSize = groupSizes.get(groupId);
            for (int i = 0; i < percentiles.length; i++) {
                double spiltMark = (groupSize - 1) * percentiles[i] + 1;
                double decimalPart = spiltMark - (int) spiltMark;
                AtomicInteger count = new AtomicInteger();

                // The lower neighbour keeps the long key type; it is widened to double only in the
                // interpolation.
                long[] last = new long[1];
                AtomicBoolean lastSetted = new AtomicBoolean(false);
                int finalI = i;
                countRecorder.keySet().stream().anyMatch(value -> {
                    count.addAndGet(countRecorder.get(value));
                    if (!lastSetted.get() && count.get() >= spiltMark - 1) {
                        last[0] = value;
                        lastSetted.set(true);
                    }
                    if (count.get() >= spiltMark) {
                        if (decimalPart == 0) {
                            result[finalI] = (double) value;
                        } else {
                            // The long operands are widened to double before they are multiplied
                            // by the fraction, so the result can lie between two integer values.
                            result[finalI] = value * decimalPart + last[0] * (1 - decimalPart);
                        }
                        // Only one slot per group, so the last percentile processed wins.
                        results.set(groupId, result[finalI]);
                        return true;
                    }
                    return false;
                });
            }
        }

        /**
         * Records the previous count and fills only the new slots with fresh long-keyed maps.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.lastGroupCount = this.groupCount;
            this.groupCount = groupCount;
            results.ensureCapacity(groupCount);
            countRecorders.ensureCapacity(groupCount);
            for (int i = lastGroupCount; i < groupCount; i++) {
                Long2IntRBTreeMap map = new Long2IntRBTreeMap();
                // A zero default lets addTo start new keys at their increment.
                map.defaultReturnValue(0);
                countRecorders.set(i, map);
            }
            groupSizes.ensureCapacity(groupCount);
        }

        /**
         * Reads stored results for [startGroupId, endGroupId) without recomputing them.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeDouble(results.get(i));
            }

            return ret.build();
        }

        /**
         * The output length equals groupIds.length, and a -1 entry yields a null row.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), groupIds.length);

            for (int i = 0; i < groupIds.length; i++) {
                if (groupIds[i] == -1) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(results.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        @Override
        public long getRetainedSize() {
            // Sums the backing arrays plus 8 bytes per stored percentile.
            return results.getRetainedSize()
                    + groupSizes.getRetainedSize()
                    + countRecorders.getRetainedSize()
                    + 8 * (percentiles.length);
        }

        /**
         * Clears the groups while keeping the configured percentile.
         */
        @Override
        public void reset() {
            this.groupSizes = new IntBigArray();
            this.results = new DoubleBigArray(0);
            this.countRecorders = new ObjectBigArray<>();
            this.groupCount = 0;
        }
    }


    /**
     * LONG counterpart of the array-result aggregator.
     */
    public static class LongMultiPercentile implements Aggregator {
        private double[] percentiles;
        private IntBigArray groupSizes = new IntBigArray();
        private ObjectBigArray<DataColumnBuilder> resultDataColumns = new ObjectBigArray<>(0);
        private ObjectBigArray<Long2IntRBTreeMap> countRecorders = new ObjectBigArray<>();
        private int groupCount = 0;
        int lastGroupCount;

        static {
            // Registers the class under PERCENTILE_ARRAY for LONG input.
            Aggregators.register(AggregateSignature.Aggregation.PERCENTILE_ARRAY, DataTypes.LONG, DataTypes.DOUBLE, LongMultiPercentile.class);
        }

        public LongMultiPercentile(double[] percentiles) {
            this.percentiles = percentiles;
        }

        /**
         * The groups' builders are replaced before the recomputation so that the arrays do not
         * grow across batches.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < dc.rowSize(); i++) {
                int groupId = groupIds[i];
                if (groupId != -1) {
                    long value = dc.getLong(i);
                    Long2IntRBTreeMap countRecorder = countRecorders.get(groupId);
                    countRecorder.addTo(value, 1);
                    groupSizes.increment(groupId);
                }
            }
            for (int i = 0; i < groupCount; i++) {
                // A new builder per group discards the elements appended for the previous batch.
                resultDataColumns.set(i, DataColumnCreator.create(DataTypes.DOUBLE));
                evalPercentile(i, percentiles);
            }
        }

        /**
         * Merges into a new instance whose builders were just created by ensureCapacity, so
         * nothing needs resetting.
         */
        @Override
        public LongMultiPercentile merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            LongMultiPercentile result = new LongMultiPercentile(this.percentiles.clone());
            result.ensureCapacity(newGroupCount);

            int groupId;
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    Long2IntRBTreeMap old = countRecorders.get(oldId);
                    Long2IntRBTreeMap countRecorder = result.countRecorders.get(groupId);
                    // Counts for the same long value from different source groups are added
                    // together.
                    old.long2IntEntrySet().forEach(entry -> countRecorder.addTo(entry.getLongKey(), entry.getIntValue()));
                    result.groupSizes.add(groupId, this.groupSizes.get(oldId));
                }
            }

            for (int i = 0; i < result.groupCount; i++) {
                result.evalPercentile(i, result.percentiles);
            }
            return result;
        }

        // Interpolates linearly between the values at the ranks around (n - 1) * p + 1.
        private void evalPercentile(int groupId, double[] percentiles) {
            Long2IntRBTreeMap countRecorder = countRecorders.get(groupId);
            double[] result = new double[percentiles.length];
            int groupSize = groupSizes.get(groupId);
            for (int i = 0; i < percentiles.length; i++) {
                double spiltMark = (groupSize - 1) * percentiles[i] + 1;
                double decimalPart = spiltMark - (int) spiltMark;
                AtomicInteger count = new AtomicInteger();

                // The lower neighbour is a long key; it is set once, at the first key whose
                // cumulative count reaches mark - 1.
                long[] last = new long[1];
                AtomicBoolean lastSetted = new AtomicBoolean(false);
                int finalI = i;
                countRecorder.keySet().stream().anyMatch(value -> {
                    count.addAndGet(countRecorder.get(value));
                    if (!lastSetted.get() && count.get() >= spiltMark - 1) {
                        last[0] = value;
                        lastSetted.set(true);
                    }
                    if (count.get() >= spiltMark) {
                        if (decimalPart == 0) {
                            result[finalI] = (double) value;
                        } else {
                            // Example with {100, 200} and p = 0.5: the mark is 1.5, the lower
                            // value is 100 and the upper 200, giving 150.0.
                            result[finalI] = value * decimalPart + last[0] * (1 - decimalPart);
                        }
                        // Appends one element per reached percentile to this group's builder.
                        resultDataColumns.get(groupId).writeDouble(result[finalI]);
                        return true;
                    }
                    return false;
                });
            }
        }

        @Override
        public void ensureCapacity(int groupCount) {
            this.lastGroupCount = this.groupCount;
            this.groupCount = groupCount;

            // Builders and maps are created only from lastGroupCount upward, so earlier groups
            // keep their data.
            resultDataColumns.ensureCapacity(groupCount);
            for (int i = lastGroupCount; i < groupCount; i++) {
                resultDataColumns.set(i, DataColumnCreator.create(DataTypes.DOUBLE));
            }
            countRecorders.ensureCapacity(groupCount);
            for (int i = lastGroupCount; i < groupCount; i++) {
                Long2IntRBTreeMap map = new Long2IntRBTreeMap();
                map.defaultReturnValue(0);
                countRecorders.set(i, map);
            }
            groupSizes.ensureCapacity(groupCount);
        }

        /**
         * Each group's builder becomes one array row of the output.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                DataColumnBuilder dc = resultDataColumns.get(i);
                ret.writeArray(dc.build());
            }

            return ret.build();
        }

        /**
         * One row per requested id, either null or the built array.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), groupIds.length);

            for (int i = 0; i < groupIds.length; i++) {
                if (groupIds[i] == -1) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder dc = resultDataColumns.get(groupIds[i]);
                    ret.writeArray(dc.build());
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(arrayDataType);
        }

        @Override
        public long getRetainedSize() {
            return resultDataColumns.getRetainedSize()
                    + groupSizes.getRetainedSize()
                    + countRecorders.getRetainedSize()
                    + 8 * (percentiles.length);
        }

        /**
         * Resets counts, sizes and builders; the percentile list is kept.
         */
        @Override
        public void reset() {
            this.groupSizes = new IntBigArray();
            this.resultDataColumns = new ObjectBigArray<>(0);
            this.countRecorders = new ObjectBigArray<>();
            this.groupCount = 0;
        }
    }

    /**
     * DOUBLE-input single percentile aggregator; equal double values share one map entry.
     */
    public static class DoubleSinglePercentile implements Aggregator {
        private double[] percentiles;
        private IntBigArray groupSizes = new IntBigArray();
        private DoubleBigArray results = new DoubleBigArray(0);
        /**
         * Keys are double values in ascending order.
         */
        private ObjectBigArray<Double2IntRBTreeMap> countRecorders = new ObjectBigArray<>();
        private int groupCount = 0;
        int lastGroupCount;

        static {
            // Registers the class under PERCENTILE for DOUBLE input and DOUBLE output.
            Aggregators.register(AggregateSignature.Aggregation.PERCENTILE, DataTypes.DOUBLE, DataTypes.DOUBLE, DoubleSinglePercentile.class);
        }

        public DoubleSinglePercentile(double[] percentiles) {
            this.percentiles = percentiles;
        }

        /**
         * Counts each grouped double and recomputes all groups afterwards.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < dc.rowSize(); i++) {
                int groupId = groupIds[i];
                if (groupId != -1) {
                    // Each distinct double becomes its own key, so the map size is bounded by the
                    // distinct values rather than by the rows.
                    double value = dc.getDouble(i);
                    Double2IntRBTreeMap countRecorder = countRecorders.get(groupId);
                    countRecorder.addTo(value, 1);
                    groupSizes.increment(groupId);
                }
            }
            for (int i = 0; i < groupCount; i++) {
                evalPercentile(i, percentiles);
            }
        }

        /**
         * Builds a remapped aggregator, leaving this one unchanged.
         */
        @Override
        public DoubleSinglePercentile merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DoubleSinglePercentile result = new DoubleSinglePercentile(this.percentiles.clone());
            result.ensureCapacity(newGroupCount);

            int groupId;
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    Double2IntRBTreeMap old = countRecorders.get(oldId);
                    Double2IntRBTreeMap countRecorder = result.countRecorders.get(groupId);
                    // The keys are copied as doubles, so their counts line up when the same value
                    // occurs in several source groups.
                    old.double2IntEntrySet().forEach(entry -> countRecorder.addTo(entry.getDoubleKey(), entry.getIntValue()));
                    result.groupSizes.add(groupId, this.groupSizes.get(oldId));
                }
            }

            for (int i = 0; i < result.groupCount; i++) {
                result.evalPercentile(i, result.percentiles);
            }
            return result;
        }

        // Interpolates linearly between the values at the ranks around (n - 1) * p + 1.
        private void evalPercentile(int groupId, double[] percentiles) {
            Double2IntRBTreeMap countRecorder = countRecorders.get(groupId);
            double[] result = new double[percentiles.length];
            int groupSize = groupSizes.get(groupId);
            for (int i = 0; i < percentiles.length; i++) {
                // For n = 10 and p = 0.9 the mark is 9 * 0.9 + 1, which is 9.1 up to
                // floating-point rounding, so ranks 9 and 10 are blended.
                double spiltMark = (groupSize - 1) * percentiles[i] + 1;
                double decimalPart = spiltMark - (int) spiltMark;
                AtomicInteger count = new AtomicInteger();

                // The lower neighbour, kept as a double key.
                double[] last = new double[1];
                AtomicBoolean lastSetted = new AtomicBoolean(false);
                int finalI = i;
                countRecorder.keySet().stream().anyMatch(value -> {
                    count.addAndGet(countRecorder.get(value));
                    if (!lastSetted.get() && count.get() >= spiltMark - 1) {
                        last[0] = value;
                        lastSetted.set(true);
                    }
                    if (count.get() >= spiltMark) {
                        if (decimalPart == 0) {
                            result[finalI] = (double) value;
                        } else {
                            // Blends the upper key by the fraction with the lower key by its
                            // complement; when both ranks hold the same value the result is that
                            // value.
                            result[finalI] = value * decimalPart + last[0] * (1 - decimalPart);
                        }
                        // Stores the percentile in the group's single result slot.
                        results.set(groupId, result[finalI]);
                        return true;
                    }
                    return false;
                });
            }
        }

        /**
         * Grows the per-group state, creating empty maps only for slots not seen before.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.lastGroupCount = this.groupCount;
            this.groupCount = groupCount;
            results.ensureCapacity(groupCount);
            countRecorders.ensureCapacity(groupCount);
            for (int i = lastGroupCount; i < groupCount; i++) {
                Double2IntRBTreeMap map = new Double2IntRBTreeMap();
                map.defaultReturnValue(0);
                countRecorders.set(i, map);
            }
            groupSizes.ensureCapacity(groupCount);
        }

        /**
         * Copies stored per-group results into a DOUBLE column for the given range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeDouble(results.get(i));
            }

            return ret.build();
        }

        /**
         * Nullable output aligned with groupIds.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), groupIds.length);

            for (int i = 0; i < groupIds.length; i++) {
                if (groupIds[i] == -1) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(results.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        @Override
        public long getRetainedSize() {
            // Memory estimate that uses the same terms as the other single variants.
            return results.getRetainedSize()
                    + groupSizes.getRetainedSize()
                    + countRecorders.getRetainedSize()
                    + 8 * (percentiles.length);
        }

        /**
         * Replaces every per-group structure; groupCount returns to 0.
         */
        @Override
        public void reset() {
            this.groupSizes = new IntBigArray();
            this.results = new DoubleBigArray(0);
            this.countRecorders = new ObjectBigArray<>();
            this.groupCount = 0;
        }
    }

    /**
     * DOUBLE-input aggregator that returns one array of percentiles per group.
     */
    public static class DoubleMultiPercentile implements Aggregator {
        private double[] percentiles;
        private IntBigArray groupSizes = new IntBigArray();
        private ObjectBigArray<DataColumnBuilder> resultDataColumns = new ObjectBigArray<>(0);
        private ObjectBigArray<Double2IntRBTreeMap> countRecorders = new ObjectBigArray<>();
        private int groupCount = 0;
        int lastGroupCount;

        static {
            // Registers the class under PERCENTILE_ARRAY for DOUBLE input.
            Aggregators.register(AggregateSignature.Aggregation.PERCENTILE_ARRAY, DataTypes.DOUBLE, DataTypes.DOUBLE, DoubleMultiPercentile.class);
        }

        public DoubleMultiPercentile(double[] percentiles) {
            this.percentiles = percentiles;
        }

        /**
         * Accumulates counts, then rebuilds each group's percentile array from a fresh builder.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < dc.rowSize(); i++) {
                int groupId = groupIds[i];
                if (groupId != -1) {
                    double value = dc.getDouble(i);
                    Double2IntRBTreeMap countRecorder = countRecorders.get(groupId);
                    countRecorder.addTo(value, 1);
                    groupSizes.increment(groupId);
                }
            }
            for (int i = 0; i < groupCount; i++) {
                // Without this replacement, each batch would append another set of elements to the
                // group's array.
                resultDataColumns.set(i, DataColumnCreator.create(DataTypes.DOUBLE));
                evalPercentile(i, percentiles);
            }
        }

        /**
         * The merged instance starts with empty builders and recomputes each group once.
         */
        @Override
        public DoubleMultiPercentile merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DoubleMultiPercentile result = new DoubleMultiPercentile(this.percentiles.clone());
            result.ensureCapacity(newGroupCount);

            int groupId;
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    Double2IntRBTreeMap old = countRecorders.get(oldId);
                    Double2IntRBTreeMap countRecorder = result.countRecorders.get(groupId);
                    // Sums the counts for equal double keys from every source group mapped to the
                    // same target.
                    old.double2IntEntrySet().forEach(entry -> countRecorder.addTo(entry.getDoubleKey(), entry.getIntValue()));
                    result.groupSizes.add(groupId, this.groupSizes.get(oldId));
                }
            }

            for (int i = 0; i < result.groupCount; i++) {
                result.evalPercentile(i, result.percentiles);
            }
            return result;
        }

        // Interpolates linearly between the values at the ranks around (n - 1) * p + 1.
        private void evalPercentile(int groupId, double[] percentiles) {
            Double2IntRBTreeMap countRecorder = countRecorders.get(groupId);
            double[] result = new double[percentiles.length];
            int groupSize = groupSizes.get(groupId);
            for (int i = 0; i < percentiles.length; i++) {
                double spiltMark = (groupSize - 1) * percentiles[i] + 1;
                double decimalPart = spiltMark - (int) spiltMark;
                AtomicInteger count = new AtomicInteger();

                double[] last = new double[1];
                AtomicBoolean lastSetted = new AtomicBoolean(false);
                int finalI = i;
                // A fresh ascending walk per percentile; it stops once the cumulative count
                // reaches the mark.
                countRecorder.keySet().stream().anyMatch(value -> {
                    count.addAndGet(countRecorder.get(value));
                    if (!lastSetted.get() && count.get() >= spiltMark - 1) {
                        last[0] = value;
                        lastSetted.set(true);
                    }
                    if (count.get() >= spiltMark) {
                        if (decimalPart == 0) {
                            result[finalI] = (double) value;
                        } else {
                            result[finalI] = value * decimalPart + last[0] * (1 - decimalPart);
                        }
                        // Elements are appended in percentile order, which fixes the order of the
                        // output array.
                        resultDataColumns.get(groupId).writeDouble(result[finalI]);
                        return true;
                    }
                    return false;
                });
            }
        }

        /**
         * Same capacity rule as the other multi variants.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.lastGroupCount = this.groupCount;
            this.groupCount = groupCount;

            resultDataColumns.ensureCapacity(groupCount);
            for (int i = lastGroupCount; i < groupCount; i++) {
                resultDataColumns.set(i, DataColumnCreator.create(DataTypes.DOUBLE));
            }
            countRecorders.ensureCapacity(groupCount);
            for (int i = lastGroupCount; i < groupCount; i++) {
                Double2IntRBTreeMap map = new Double2IntRBTreeMap();
                map.defaultReturnValue(0);
                countRecorders.set(i, map);
            }
            groupSizes.ensureCapacity(groupCount);
        }

        /**
         * Emits the arrays for the group range, one row per group.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                DataColumnBuilder dc = resultDataColumns.get(i);
                ret.writeArray(dc.build());
            }

            return ret.build();
        }

        /**
         * Emits null or the group's array for each requested id.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), groupIds.length);

            for (int i = 0; i < groupIds.length; i++) {
                if (groupIds[i] == -1) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder dc = resultDataColumns.get(groupIds[i]);
                    ret.writeArray(dc.build());
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(arrayDataType);
        }

        @Override
        public long getRetainedSize() {
            return resultDataColumns.getRetainedSize()
                    + groupSizes.getRetainedSize()
                    + countRecorders.getRetainedSize()
                    + 8 * (percentiles.length);
        }

        /**
         * Discards the accumulated state; the next ensureCapacity recreates every builder and map.
         */
        @Override
        public void reset() {
            this.groupSizes = new IntBigArray();
            this.resultDataColumns = new ObjectBigArray<>(0);
            this.countRecorders = new ObjectBigArray<>();
            this.groupCount = 0;
        }
    }


    /**
     * FLOAT-input single percentile aggregator; the keys stay float, while the result and the
     * interpolation are double.
     */
    public static class FloatSinglePercentile implements Aggregator {
        private double[] percentiles;
        private IntBigArray groupSizes = new IntBigArray();
        private DoubleBigArray results = new DoubleBigArray(0);
        /**
         * Keys are float values in ascending order, with int counts.
         */
        private ObjectBigArray<Float2IntRBTreeMap> countRecorders = new ObjectBigArray<>();
        private int groupCount = 0;
        int lastGroupCount;

        static {
            // Registers the class under PERCENTILE for FLOAT input with DOUBLE output.
            Aggregators.register(AggregateSignature.Aggregation.PERCENTILE, DataTypes.FLOAT, DataTypes.DOUBLE, FloatSinglePercentile.class);
        }

        public FloatSinglePercentile(double[] percentiles) {
            this.percentiles = percentiles;
        }

        /**
         * Counts each grouped float, then recomputes the results for all groups.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < dc.rowSize(); i++) {
                int groupId = groupIds[i];
                if (groupId != -1) {
                    // The value is read with getFloat and stored as a float key.
                    float value = dc.getFloat(i);
                    Float2IntRBTreeMap countRecorder = countRecorders.get(groupId);
                    countRecorder.addTo(value, 1);
                    groupSizes.increment(groupId);
                }
            }
            for (int i = 0; i < groupCount; i++) {
                evalPercentile(i, percentiles);
            }
        }

        /**
         * Remapped copy built from this instance's float-keyed maps.
         */
        @Override
        public FloatSinglePercentile merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            FloatSinglePercentile result = new FloatSinglePercentile(this.percentiles.clone());
            result.ensureCapacity(newGroupCount);

            int groupId;
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    Float2IntRBTreeMap old = countRecorders.get(oldId);
                    Float2IntRBTreeMap countRecorder = result.countRecorders.get(groupId);
                    // Each float key's count is added into the target map.
                    old.float2IntEntrySet().forEach(entry -> countRecorder.addTo(entry.getFloatKey(), entry.getIntValue()));
                    result.groupSizes.add(groupId, this.groupSizes.get(oldId));
                }
            }

            for (int i = 0; i < result.groupCount; i++) {
                result.evalPercentile(i, result.percentiles);
            }
            return result;
        }

        // Interpolates linearly between the values at the ranks around (n - 1) * p + 1.
        private void evalPercentile(int groupId, double[] percentiles) {
            Float2IntRBTreeMap countRecorder = countRecorders.get(groupId);
            double[] result = new double[percentiles.length];
            int groupSize = groupSizes.get(groupId);
            for (int i = 0; i < percentiles.length; i++) {
                double spiltMark = (groupSize - 1) * percentiles[i] + 1;
                double decimalPart = spiltMark - (int) spiltMark;
                AtomicInteger count = new AtomicInteger();

                // The lower neighbour is kept as a float and widened during the interpolation.
                float[] last = new float[1];
                AtomicBoolean lastSetted = new AtomicBoolean(false);
                int finalI = i;
                countRecorder.keySet().stream().anyMatch(value -> {
                    count.addAndGet(countRecorder.get(value));
                    if (!lastSetted.get() && count.get() >= spiltMark - 1) {
                        last[0] = value;
                        lastSetted.set(true);
                    }
                    if (count.get() >= spiltMark) {
                        if (decimalPart == 0) {
                            result[finalI] = (double) value;
                        } else {
                            // The float operands are promoted to double in this expression, so the
                            // interpolated result has double precision.
                            result[finalI] = value * decimalPart + last[0] * (1 - decimalPart);
                        }
                        // Single slot per group, overwritten by each percentile processed.
                        results.set(groupId, result[finalI]);
                        return true;
                    }
                    return false;
                });
            }
        }

        /**
         * Creates float-keyed maps only for the newly added group slots.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.lastGroupCount = this.groupCount;
            this.groupCount = groupCount;

            results.ensureCapacity(groupCount);
            countRecorders.ensureCapacity(groupCount);
            for (int i = lastGroupCount; i < groupCount; i++) {
                Float2IntRBTreeMap map = new Float2IntRBTreeMap();
                map.defaultReturnValue(0);
                countRecorders.set(i, map);
            }
            groupSizes.ensureCapacity(groupCount);
        }

        /**
         * Writes the stored doubles for the requested group range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                ret.writeDouble(results.get(i));
            }

            return ret.build();
        }

        /**
         * Maps -1 entries to null and any other id to its stored result.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), groupIds.length);

            for (int i = 0; i < groupIds.length; i++) {
                if (groupIds[i] == -1) {
                    ret.writeNull();
                } else {
                    ret.writeDouble(results.get(groupIds[i]));
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.DOUBLE);
        }

        @Override
        public long getRetainedSize() {
            // Same memory estimate as the other single variants.
            return results.getRetainedSize()
                    + groupSizes.getRetainedSize()
                    + countRecorders.getRetainedSize()
                    + 8 * (percentiles.length);
        }

        /**
         * Clears per-group state for reuse with the same percentile.
         */
        @Override
        public void reset() {
            this.groupSizes = new IntBigArray();
            this.results = new DoubleBigArray(0);
            this.countRecorders = new ObjectBigArray<>();
            this.groupCount = 0;
        }
    }
    /**
     * FLOAT-input aggregator that returns an array of double percentiles per group.
     */
    public static class FloatMultiPercentile implements Aggregator {
        private double[] percentiles;
        private IntBigArray groupSizes = new IntBigArray();
        private ObjectBigArray<DataColumnBuilder> resultDataColumns = new ObjectBigArray<>(0);
        private ObjectBigArray<Float2IntRBTreeMap> countRecorders = new ObjectBigArray<>();
        private int groupCount = 0;
        int lastGroupCount;

        static {
            // Registers the class under PERCENTILE_ARRAY for FLOAT input.
            Aggregators.register(AggregateSignature.Aggregation.PERCENTILE_ARRAY, DataTypes.FLOAT, DataTypes.DOUBLE, FloatMultiPercentile.class);
        }

        public FloatMultiPercentile(double[] percentiles) {
            this.percentiles = percentiles;
        }

        /**
         * Counts the floats and then rebuilds each group's array, replacing its builder first.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int i = 0; i < dc.rowSize(); i++) {
                int groupId = groupIds[i];
                if (groupId != -1) {
                    float value = dc.getFloat(i);
                    Float2IntRBTreeMap countRecorder = countRecorders.get(groupId);
                    countRecorder.addTo(value, 1);
                    groupSizes.increment(groupId);
                }
            }
            for (int i = 0; i < groupCount; i++) {
                // A fresh builder per group keeps the array length at one element per reached
                // percentile.
                resultDataColumns.set(i, DataColumnCreator.create(DataTypes.DOUBLE));
                evalPercentile(i, percentiles);
            }
        }

        /**
         * Merged instance with new builders and the counts combined by new group id.
         */
        @Override
        public FloatMultiPercentile merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            FloatMultiPercentile result = new FloatMultiPercentile(this.percentiles.clone());
            result.ensureCapacity(newGroupCount);

            int groupId;
            for (int oldId = 0; oldId < rowSize; ++oldId) {
                groupId = newGroupIds[oldId];
                if (groupId != -1) {
                    Float2IntRBTreeMap old = countRecorders.get(oldId);
                    Float2IntRBTreeMap countRecorder = result.countRecorders.get(groupId);
                    // Adds the float-keyed counts of each old group into its new group.
                    old.float2IntEntrySet().forEach(entry -> countRecorder.addTo(entry.getFloatKey(), entry.getIntValue()));
                    result.groupSizes.add(groupId, this.groupSizes.get(oldId));
                }
            }

            for (int i = 0; i < result.groupCount; i++) {
                result.evalPercentile(i, result.percentiles);
            }
            return result;
        }

        // Interpolates linearly between the values at the ranks around (n - 1) * p + 1.
        private void evalPercentile(int groupId, double[] percentiles) {
            Float2IntRBTreeMap countRecorder = countRecorders.get(groupId);
            double[] result = new double[percentiles.length];
            int groupSize = groupSizes.get(groupId);
            for (int i = 0; i < percentiles.length; i++) {
                double spiltMark = (groupSize - 1) * percentiles[i] + 1;
                double decimalPart = spiltMark - (int) spiltMark;
                AtomicInteger count = new AtomicInteger();

                // The lower neighbour is stored as a float key.
                float[] last = new float[1];
                AtomicBoolean lastSetted = new AtomicBoolean(false);
                int finalI = i;
                countRecorder.keySet().stream().anyMatch(value -> {
                    count.addAndGet(countRecorder.get(value));
                    if (!lastSetted.get() && count.get() >= spiltMark - 1) {
                        last[0] = value;
                        lastSetted.set(true);
                    }
                    if (count.get() >= spiltMark) {
                        if (decimalPart == 0) {
                            result[finalI] = (double) value;
                        } else {
                            // Example with {1.0, 3.0} and p = 0.5: the mark is 1.5, so the result
                            // is 3.0 * 0.5 + 1.0 * 0.5 = 2.0.
                            result[finalI] = value * decimalPart + last[0] * (1 - decimalPart);
                        }
                        // Appends the value to this group's output array.
                        resultDataColumns.get(groupId).writeDouble(result[finalI]);
                        return true;
                    }
                    return false;
                });
            }
        }

        /**
         * Creates builders and maps only for new group slots.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.lastGroupCount = this.groupCount;
            this.groupCount = groupCount;

            resultDataColumns.ensureCapacity(groupCount);
            for (int i = lastGroupCount; i < groupCount; i++) {
                resultDataColumns.set(i, DataColumnCreator.create(DataTypes.DOUBLE));
            }
            countRecorders.ensureCapacity(groupCount);
            for (int i = lastGroupCount; i < groupCount; i++) {
                Float2IntRBTreeMap map = new Float2IntRBTreeMap();
                map.defaultReturnValue(0);
                countRecorders.set(i, map);
            }
            groupSizes.ensureCapacity(groupCount);
        }

        /**
         * Builds one array row per group in the range.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), endGroupId - startGroupId);

            for (int i = startGroupId; i < endGroupId; i++) {
                DataColumnBuilder dc = resultDataColumns.get(i);
                ret.writeArray(dc.build());
            }

            return ret.build();
        }

        /**
         * Produces null rows for -1 entries and arrays for the others.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(this.getResultType(), groupIds.length);

            for (int i = 0; i < groupIds.length; i++) {
                if (groupIds[i] == -1) {
                    ret.writeNull();
                } else {
                    DataColumnBuilder dc = resultDataColumns.get(groupIds[i]);
                    ret.writeArray(dc.build());
                }
            }

            return ret.build();
        }

        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(arrayDataType);
        }

        @Override
        public long getRetainedSize() {
            return resultDataColumns.getRetainedSize()
                    + groupSizes.getRetainedSize()
                    + countRecorders.getRetainedSize()
                    + 8 * (percentiles.length);
        }

        /**
         * Clears counts, sizes and builders, keeping the percentiles.
         */
        @Override
        public void reset() {
            this.groupSizes = new IntBigArray();
            this.resultDataColumns = new ObjectBigArray<>(0);
            this.countRecorders = new ObjectBigArray<>();
            this.groupCount = 0;
        }
    }

}
