/*
 * Builds range-frame walkers for window functions over a column that is already sorted within each
 * partition. A walker handles one partition at a time. It groups consecutive rows with equal
 * values, works out for each group a [start, end) row range, and passes that range, with the
 * group's row count, to a WindowExecutor. The range is found by comparing neighbouring values with
 * the group value shifted by a frame offset. Three static factories pick the bound logic: a fixed
 * start with a moving end, a moving start with a fixed end, or both moving. Within each factory,
 * the SortOrder picks a visitor, and the column's DataType picks an int, long, float or double
 * walker. The walker must get its WindowIndex through reset before process is called. Inside one
 * process call the bound indices only move forward. Null rows form their own group at the head or
 * tail of the partition, depending on where nulls sort.
 */
package com.lorbenex.polars.gen.window;

import com.lorbenex.polars.block.operator.window.WindowExecutor;
import com.lorbenex.polars.block.operator.window.WindowIndex;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVoidVisitor;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

/**
 * Holds only static factories and nested types. Each factory call builds a new visitor and a new
 * walker, so nothing is shared between walkers except the executor passed in.
 */
public class WindowRangeProcessors {

    /**
     * Returns a walker whose frames begin at partitionStart, or just past the leading nulls when
     * nulls sort first, and whose end moves forward to cover rows within frameStart of each group
     * value in the sort direction. The sort order picks the visitor, and type.accept then picks
     * the walker for the column's value type.
     */
    public static WindowRangeProcessor processUnbound2Offset(SortOrder sortOrder, DataType type, WindowExecutor executor) {
        // A null sortOrder throws NullPointerException at this switch, because Java switches on
        // enums dereference the selector before matching any case.
        switch (sortOrder) {
            case ASC_NULLS_FIRST:
                return type.accept(new AscNullFirstUnbound2OffsetVisitor(executor));
            case DESC_NULLS_FIRST:
                return type.accept(new DescNullFirstUnbound2OffsetVisitor(executor));
            case ASC_NULLS_LAST:
                return type.accept(new AscNullLastUnbound2OffsetVisitor(executor));
            case DESC_NULLS_LAST:
                return type.accept(new DescNullLastUnbound2OffsetVisitor(executor));
            // Any SortOrder constant besides the four handled cases ends here with an exception,
            // so the caller never receives a null walker from this method.
            default:
                throw new IllegalArgumentException("Unsupported sort order: " + sortOrder);
        }
    }
    /**
     * Visitor for ascending order with nulls first. Each visit method returns a new walker tied to
     * one numeric type, so reading values and comparing them needs no per-row type check.
     */
    public static class AscNullFirstUnbound2OffsetVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Every walker this visitor creates reaches this executor through its enclosing visitor
         * instance and calls it once per group.
         */
        WindowExecutor executor;
        public AscNullFirstUnbound2OffsetVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Builds the int walker. Each value group's frame runs from the first non-null row up to
         * the first row whose value exceeds the group value plus frameStart; that row is excluded.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Bound by reset and read on every row access. For a partition that has rows,
                // process therefore needs reset to have been called first.
                WindowIndex data;
                // Only the index survives between calls. start, end and the null flag are locals,
                // so each process call begins fresh at partitionStart.
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // Walks the rows from partitionStart up to partitionEnd once, exclusive of
                // partitionEnd. It calls the executor once for the leading null run and once per
                // run of equal values. An empty partition calls the executor zero times, because
                // the loop body never runs.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    // Set when this iteration consumed a null run. It is cleared after that group
                    // is emitted, so later iterations cannot emit it a second time.
                    boolean hasNull = false;
                    // start is the lower bound for every value group, and end is the exclusive
                    // upper bound. end only grows, so across the whole partition each row is
                    // passed by end at most once.
                    int start = partitionStart, end = partitionStart;
                    // Each iteration covers one group. i ends on the group's last row, and the
                    // loop's i++ then moves it onto the next group's first row.
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        // Starts at zero so that the null loop counts nulls from nothing. Value
                        // groups reset it to one further down.
                        int size = 0;
                        // With nulls first, only the first iteration meets nulls. end steps with
                        // i, so afterwards it points just past the null run; for example, it is 2
                        // for a partition starting at 0 with two nulls.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null rows share one frame, from partitionStart up to the end of
                            // their run. With nulls at rows 0 and 1, the executor receives start
                            // 0, end 2 and size 2.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            // Every value frame from here on starts after the nulls, so value rows
                            // never have null rows inside their frames.
                            start = end;
                            hasNull = false;
                            // A partition made only of nulls stops here. Without this check,
                            // getInt would be called at index partitionEnd, outside the partition.
                            if (i >= partitionEnd) break;
                        }
                        // A value group always holds at least the row at i.
                        size = 1;
                        // The group's shared value. The upper bound is measured from it.
                        int target = data.getInt(i);
                        // Pulls i over the following rows equal to target, stopping at
                        // partitionEnd - 1 so that i+1 stays inside the partition. The next loop
                        // moves end past every row no greater than target + frameStart. That sum
                        // is widened to long, so Integer.MAX_VALUE plus 1 compares as 2147483648
                        // instead of wrapping to a negative number.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && data.getInt(end) <= (long) target + frameStart) ++end;
                        // Take [null, null, 1, 2, 2, 5] over 0..6 with frameStart 1. The nulls
                        // emit (0, 2, 2). Value 1 covers rows up to value 2 and emits (2, 5, 1).
                        // The pair of 2s emits (2, 5, 2), because 5 exceeds 3. Value 5 emits (2,
                        // 6, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long version of the int walker, with the same null handling and the same bound rule.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // As in the int walker, end begins at partitionStart and is pushed past the
                    // nulls before any value comparison. The end scan therefore only ever reads
                    // non-null slots.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Counts the leading nulls into size and end together. After this loop,
                        // end minus partitionStart equals the number of nulls.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null run's frame ends where the nulls end, so nulls never see
                            // value rows in their own frame.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            start = end;
                            hasNull = false;
                            // Needed for an all-null partition, where i has already reached
                            // partitionEnd.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Read as long. frameStart widens to long in the bound below, so no
                        // explicit cast is needed the way it is in the int walker.
                        long target = data.getLong(i);
                        // After this loop, i sits on the last row equal to target and size holds
                        // the group length. The bound scan that follows uses the group's value,
                        // not each row's own value.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && data.getLong(end) <= target + frameStart) ++end;
                        // Take [10, 20, 30] with no nulls and frameStart 10. start stays at
                        // partitionStart, and the three groups emit ends 2, 3 and 3.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker. The bound target + frameStart is computed in float, with frameStart
         * converted to float by Java's numeric promotion.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Same bookkeeping as the int walker. start is moved only once, past the null
                    // run, and end never moves back.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Leading nulls are consumed here before any getFloat call, so no float is
                        // ever read from a null row in this variant.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // Emits the null group with frame from partitionStart to the end of
                            // the null run, and size equal to its length.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            start = end;
                            hasNull = false;
                            // Stops when every row of the partition was null.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // The value every row of this group shares.
                        float target = data.getFloat(i);
                        // Groups rows by exact float equality. The end scan after this loop keeps
                        // rows up to target + frameStart, compared in float.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && data.getFloat(end) <= target + frameStart) ++end;
                        // Take [0.5, 1.0, 1.0, 2.5] with frameStart 1. Value 0.5 reaches rows up
                        // to 1.5 and emits (0, 3, 1). The two 1.0 rows emit (0, 3, 2), since 2.5
                        // exceeds 2.0. Value 2.5 emits (0, 4, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker, built the same way as the float one, with the bound computed in double.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start and end both begin at partitionStart. Only end moves during value
                    // groups.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Leading nulls move i, size and end together, so the null frame and the
                        // value frames start from the same point.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // One call covers every null row. size tells the executor how many
                            // rows share this frame.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            start = end;
                            hasNull = false;
                            // Prevents getDouble being called at partitionEnd when the partition
                            // holds only nulls.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        double target = data.getDouble(i);
                        // Equal doubles form one group. The following scan moves end while values
                        // stay within target + frameStart.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && data.getDouble(end) <= target + frameStart) ++end;
                        // Take [1.5, 2.0, 4.0] with frameStart 0.5. The groups emit (0, 2, 1), (0,
                        // 2, 1) and (0, 3, 1), since only 2.0 lies within 0.5 above 1.5.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Nullable columns reuse the walker for their inner type. Null rows are still found
         * through WindowIndex.isNull, not through the type.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * User-defined types are walked as their basic type, by dispatching the same visitor
         * again.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }

    /**
     * Descending counterpart of the ascending visitor. Later rows hold smaller values, so end
     * advances while values stay at or above the group value minus frameStart.
     */
    public static class DescNullFirstUnbound2OffsetVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Captured by every walker built here and called once per group.
         */
        WindowExecutor executor;
        public DescNullFirstUnbound2OffsetVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Int walker for descending order with nulls first. The lower bound is fixed past the null
         * run, and the upper bound moves with each group.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Assigned by reset. process reads values and null flags only through this field.
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // One pass over the partition. The executor is called once for the null run, if
                // any, and once for each run of equal values.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // end only ever grows, which matches descending order: each new group value is
                    // smaller, so its lower threshold is no higher than the last one.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Nulls lead the partition, so this loop only matters on the first
                        // iteration. It leaves end just past the last null.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null frame spans from partitionStart up to the end of the null
                            // run, the same as in the ascending walker.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            // Later value frames begin after the nulls.
                            start = end;
                            hasNull = false;
                            // Ends the walk when nulls fill the partition.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // The value shared by the group starting at i.
                        int target = data.getInt(i);
                        // Collects equal rows into the group. The next scan keeps rows with value
                        // at least target - frameStart, widened to long so that Integer.MIN_VALUE
                        // minus 1 does not wrap to a large positive number.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && data.getInt(end) >= (long) target - frameStart) ++end;
                        // Take [null, 9, 7, 4] with frameStart 2. The null emits (0, 1, 1). Value
                        // 9 reaches down to 7 and emits (1, 3, 1). Value 7 emits (1, 3, 1), since
                        // 4 is below 5. Value 4 emits (1, 4, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long walker for descending, nulls-first order.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Bounds start at partitionStart. The null run moves both bounds past itself
                    // before any value is compared.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Each null adds one to end, so end marks where the value rows begin.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null group gets its own frame over just the null rows.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            start = end;
                            hasNull = false;
                            // No value rows remain when the nulls reach partitionEnd.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value, read as long.
                        long target = data.getLong(i);
                        // Absorbs equal rows. The next scan compares in long against target -
                        // frameStart.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && data.getLong(end) >= target - frameStart) ++end;
                        // Take [50, 40, 10] with frameStart 15. Value 50 keeps rows down to 35 and
                        // emits (0, 2, 1). Value 40 emits (0, 2, 1). Value 10 emits (0, 3, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker for descending, nulls-first order. The threshold target - frameStart is
         * computed in float.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Same bound state as the other walkers of this visitor.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++) {
                        int size = 0;
                        // Leading nulls are consumed before any getFloat call.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // Emits the null rows together, with size equal to their count.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            start = end;
                            hasNull = false;
                            // Needed when no value rows follow the nulls.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as float.
                        float target = data.getFloat(i);
                        // Exact float equality decides the group. end then moves while values stay
                        // at or above the threshold.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && data.getFloat(end) >= target - frameStart) ++end;
                        // Take [3.0, 2.5, 1.0] with frameStart 0.5. The groups emit ends 2, 2 and
                        // 3.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker for descending, nulls-first order.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // end only grows, so finding each group's upper bound costs nothing beyond the
                    // rows it passes.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Nulls advance end so that value frames start past them.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // One executor call for all leading nulls.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            start = end;
                            hasNull = false;
                            // Stops on an all-null partition.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // The group's double value.
                        double target = data.getDouble(i);
                        // Equal rows join the group. The scan that follows keeps rows no smaller
                        // than target - frameStart.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && data.getDouble(end) >= target - frameStart) ++end;
                        // start stays just past the nulls for every value group of this walker.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Unwraps nullable types to their inner type. Null detection stays with the index.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * Routes user-defined types through their basic type.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }

    /**
     * Ascending order with nulls at the tail. Value groups are handled first, and the null run,
     * once reached, is emitted last and ends the walk.
     */
    public static class AscNullLastUnbound2OffsetVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Called once per value group and once for the trailing null run.
         */
        WindowExecutor executor;
        public AscNullLastUnbound2OffsetVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Int walker for ascending, nulls-last order. Every frame starts at partitionStart, and
         * the end scan never moves into the null tail.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Must be set by reset before process reads any row.
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // Handles value groups in order, then the trailing nulls as one final group.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start is never changed in this walker, so every frame begins at
                    // partitionStart.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Nulls sort last, so this loop only fires once the walk reaches the tail.
                        // end keeps counting with i, so it moves over the null rows as well.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null frame starts at partitionStart, so it covers the value rows
                            // too. Take [1, 3, null, null] with frameStart 0: the values emit (0,
                            // 1, 1) and (0, 2, 1), leaving end on the first null. The two nulls
                            // push end to 4, and the executor gets (0, 4, 2).
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            // Nothing can follow the null tail, so the walk stops instead of
                            // checking i against partitionEnd.
                            break;
                        }
                        size = 1;
                        // The group value. Only non-null rows reach this read, because the null
                        // loop comes first.
                        int target = data.getInt(i);
                        // Groups equal rows. The next scan stops end at the first null row, so
                        // null slots are never compared as values and never enter a value frame.
                        // The sum is widened to long, as in the nulls-first int walker.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && !data.isNull(end) && data.getInt(end) <= (long) target + frameStart) ++end;
                        // Emits (partitionStart, end, size). end here is at most the index of the
                        // first null.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long walker for ascending, nulls-last order.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // end can only stop at the first null or at a row above the bound. The null
                    // tail then moves it on to the end of the partition.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Reached only when i lands on the first trailing null.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null group's frame begins at partitionStart and ends where end
                            // stands after the nulls are counted.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            // The tail is complete, so the loop is left.
                            break;
                        }
                        size = 1;
                        // Group value as long.
                        long target = data.getLong(i);
                        // The next scan checks isNull before getLong, so a null slot's placeholder
                        // value is never compared.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && !data.isNull(end) && data.getLong(end) <= target + frameStart) ++end;
                        // Take [5, 6, 9, null] with frameStart 1. The values emit (0, 2, 1), (0,
                        // 2, 1) and (0, 3, 1). The null then emits (0, 4, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker for ascending, nulls-last order.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both bounds start at partitionStart, and only end moves.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++) {
                        int size = 0;
                        // Counts the trailing nulls and carries end along with i.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // One call covers the whole null tail.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            // Ends the walk after the tail.
                            break;
                        }
                        size = 1;
                        // Group value as float.
                        float target = data.getFloat(i);
                        // Equal floats join the group. end then advances only over non-null rows
                        // within target + frameStart.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && !data.isNull(end) && data.getFloat(end) <= target + frameStart) ++end;
                        // Every value frame starts at partitionStart and ends at or before the
                        // first null.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker for ascending, nulls-last order.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start stays at partitionStart for the whole walk.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++) {
                        int size = 0;
                        // Runs only at the null tail, where it moves i, size and end together.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null frame spans from partitionStart to the end reached after
                            // counting the nulls.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            // No rows follow the null tail.
                            break;
                        }
                        size = 1;
                        // Group value as double.
                        double target = data.getDouble(i);
                        // Collects equal doubles. The end scan that follows is guarded by isNull,
                        // so it halts at the tail.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && !data.isNull(end) && data.getDouble(end) <= target + frameStart) ++end;
                        // Take [0.1, 0.2, null] with frameStart 0.15. Value 0.1 reaches 0.25 and
                        // emits (0, 2, 1). Value 0.2 emits (0, 2, 1). The null emits (0, 3, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Nullable types are walked as their inner type.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * User-defined types are walked as their basic type.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }

    /**
     * Descending order with nulls last. end moves while values stay at or above group value minus
     * frameStart, and it stops at the first trailing null.
     */
    public static class DescNullLastUnbound2OffsetVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Called for every value group and for the final null group.
         */
        WindowExecutor executor;
        public DescNullLastUnbound2OffsetVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Int walker for descending, nulls-last order.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Provided by reset before process runs.
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // Handles value groups in descending order, then the null tail, then stops.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start is fixed at partitionStart, and end only moves forward.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++) {
                        int size = 0;
                        // Fires only on the trailing nulls. end advances with each one.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null frame covers the partition from its start up to where end
                            // stands after the nulls.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            // Nothing follows the null tail.
                            break;
                        }
                        size = 1;
                        // Group value, read only from a non-null row.
                        int target = data.getInt(i);
                        // Equal rows join the group. The following scan halts at nulls and
                        // compares in long against target - frameStart, so the subtraction cannot
                        // wrap.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && !data.isNull(end) && data.getInt(end) >= (long) target - frameStart) ++end;
                        // Take [8, 5, null] with frameStart 3. Value 8 keeps rows down to 5 and
                        // emits (0, 2, 1). Value 5 emits (0, 2, 1), because end is parked on the
                        // null. The null emits (0, 3, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long walker for descending, nulls-last order.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Every frame begins at partitionStart.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Trailing nulls advance i, size and end.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The executor gets one frame for all trailing nulls.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            // The walk ends after the tail.
                            break;
                        }
                        size = 1;
                        // Group value as long.
                        long target = data.getLong(i);
                        // Absorbs equal rows. end then advances over non-null rows at or above
                        // target - frameStart.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && !data.isNull(end) && data.getLong(end) >= target - frameStart) ++end;
                        // Take [30, 20, 20] with frameStart 5. Value 30 emits (0, 1, 1), and the
                        // two 20s emit (0, 3, 2).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker for descending, nulls-last order.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Only end moves. start stays at partitionStart.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++) {
                        int size = 0;
                        // Consumes the null tail in one pass.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // Emits the null tail with its row count.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            // Stops after the tail.
                            break;
                        }
                        size = 1;
                        // Group value as float.
                        float target = data.getFloat(i);
                        // Exact float equality groups rows. The end scan checks isNull first, so
                        // null rows are never compared.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && !data.isNull(end) && data.getFloat(end) >= target - frameStart) ++end;
                        // The frame ends at the first row below the threshold, or at the first
                        // null.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker for descending, nulls-last order.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // end carries over from group to group, because each descending group's
                    // threshold is no higher than the previous one.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++) {
                        int size = 0;
                        // Trailing nulls move i, size and end together.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null group's frame runs from partitionStart to end.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            partitionStart,
                            end, size);
                            // Leaves the walk after the nulls.
                            break;
                        }
                        size = 1;
                        // Group value as double.
                        double target = data.getDouble(i);
                        // Collects equal doubles. end then advances over non-null rows at or above
                        // target - frameStart.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (end < partitionEnd && !data.isNull(end) && data.getDouble(end) >= target - frameStart) ++end;
                        // Take [2.0, 1.0, null] with frameStart 1.0. Value 2.0 keeps rows down to
                        // 1.0 and emits (0, 2, 1). Value 1.0 emits (0, 2, 1). The null emits (0,
                        // 3, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Walks nullable columns as their inner type.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * Walks user-defined columns as their basic type.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }


    /**
     * Returns a walker whose frames always end at partitionEnd. Its start moves forward to the
     * first row within frameEnd of each group value, counted against the sort direction. The sort
     * order and the value type choose the variant, as in the other factories.
     */
    public static WindowRangeProcessor processOffset2Unbound(SortOrder sortOrder, DataType type, WindowExecutor executor) {
        switch (sortOrder) {
            case ASC_NULLS_FIRST:
                return type.accept(new AscNullFirstOffset2UnboundVisitor(executor));
            case DESC_NULLS_FIRST:
                return type.accept(new DescNullFirstOffset2UnboundVisitor(executor));
            case ASC_NULLS_LAST:
                // The nulls-last visitors guard the start scan with isNull so it never enters the
                // null tail. The nulls-first visitors instead let it skip the leading nulls.
                return type.accept(new AscNullLastOffset2UnboundVisitor(executor));
            case DESC_NULLS_LAST:
                return type.accept(new DescNullLastOffset2UnboundVisitor(executor));
            default:
                throw new IllegalArgumentException("Unsupported sort order: " + sortOrder);
        }
    }

    /**
     * Ascending order with nulls first, and a fixed upper bound. Only start moves, and it skips
     * the leading nulls before comparing values.
     */
    public static class AscNullFirstOffset2UnboundVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Called for the null group and for every value group.
         */
        WindowExecutor executor;
        public AscNullFirstOffset2UnboundVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Int walker whose frames reach from the lowest row within frameEnd below the group value
         * to the end of the partition.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Supplied by reset. process reads it on every row.
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // One pass over the partition. Each group's frame shares the fixed upper bound,
                // and start only grows.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start begins at partitionStart, the lowest possible lower bound.
                    int start = partitionStart, 
                    end = partitionEnd;
                    // Each iteration handles one group. i lands on the group's last row before the
                    // loop increments it.
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Nulls only advance i and size here. The upper side is already
                        // partitionEnd, and the value scan below moves start past them.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // start is still partitionStart here, because nulls come first. The
                            // null rows' frame is therefore the whole partition, including its
                            // value rows.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            // Cleared so that the next iteration, which begins on a value row,
                            // does not emit the null group again.
                            hasNull = false;
                            // An all-null partition has no value rows to read.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // The group value, read from the first non-null row of the group.
                        int target = data.getInt(i);
                        // Groups equal rows. The next scan skips null rows through isNull, whose
                        // short-circuit keeps getInt off null slots, and then skips values below
                        // target - frameEnd, widened to long so that Integer.MIN_VALUE minus 1
                        // does not wrap.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && (data.isNull(start) || data.getInt(start) < (long) target - frameEnd)) ++start;
                        // Take [null, 1, 4, 6] with frameEnd 2. The null emits (0, 4, 1). Value 1
                        // moves start to 1 and emits (1, 4, 1). Value 4 drops row 1 and emits (2,
                        // 4, 1). Value 6 keeps start at 2.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long walker for ascending, nulls-first order with a fixed upper bound.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // end never changes. start only moves forward.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Leading nulls move only i and size. The start scan below passes over
                        // them later.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null group's frame runs from start, still partitionStart, to the
                            // end of the partition.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            hasNull = false;
                            // Stops when the partition holds only nulls.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as long.
                        long target = data.getLong(i);
                        // Equal rows join the group. start then skips nulls and any row below
                        // target - frameEnd, in long arithmetic.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && (data.isNull(start) || data.getLong(start) < target - frameEnd)) ++start;
                        // Take [10, 15, 40] with frameEnd 10. Start moves to 0, 0 and 2, and every
                        // frame ends at partitionEnd.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker for ascending, nulls-first order with a fixed upper bound.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Same bound setup as the int walker: end is fixed and start is mobile.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Counts the leading nulls without touching start or end.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // Nulls get a frame from partitionStart to partitionEnd.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            hasNull = false;
                            // Leaves the walk when no value rows exist.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as float.
                        float target = data.getFloat(i);
                        // Groups equal floats. The start scan then skips nulls and values below
                        // target - frameEnd, computed in float.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && (data.isNull(start) || data.getFloat(start) < target - frameEnd)) ++start;
                        // start can only have grown since the previous group.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker for ascending, nulls-first order with a fixed upper bound.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Only start moves during the walk.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Leading nulls add to size only.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // One frame covers every leading null.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            hasNull = false;
                            // Stops on an all-null partition.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as double.
                        double target = data.getDouble(i);
                        // Collects equal doubles. start then moves past nulls and values below
                        // target - frameEnd.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && (data.isNull(start) || data.getDouble(start) < target - frameEnd)) ++start;
                        // Take [null, 0.5, 2.0] with frameEnd 1.0. The null emits (0, 3, 1), value
                        // 0.5 emits (1, 3, 1), and value 2.0 emits (2, 3, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Nullable columns use their inner type's walker.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * User-defined columns use their basic type's walker.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }

    /**
     * Descending order with nulls first, and a fixed upper bound. start skips nulls and then
     * values above group value plus frameEnd.
     */
    public static class DescNullFirstOffset2UnboundVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Called once per group of this visitor's walkers.
         */
        WindowExecutor executor;
        public DescNullFirstOffset2UnboundVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Int walker for descending, nulls-first order with a fixed upper bound.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Set by reset before each partition batch.
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // Walks groups in descending value order. start moves forward, and the upper bound
                // stays at partitionEnd.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start begins at the partition's first row.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Counts the leading nulls. Neither bound moves here.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // start is still partitionStart, so the null rows' frame covers the
                            // whole partition.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            // Prevents the null group from being emitted again on later
                            // iterations.
                            hasNull = false;
                            // Ends the walk on an all-null partition.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value from the first non-null row of the group.
                        int target = data.getInt(i);
                        // Equal rows join the group. start then skips nulls and values above
                        // target + frameEnd, widened to long so that Integer.MAX_VALUE plus 1 does
                        // not wrap negative.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && (data.isNull(start) || data.getInt(start) > (long) target + frameEnd)) ++start;
                        // Take [null, 9, 6, 2] with frameEnd 3. The null emits (0, 4, 1). Values 9
                        // and 6 emit (1, 4, 1). Value 2 drops 9 and 6, since both exceed 5, and
                        // emits (3, 4, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long walker for descending, nulls-first order with a fixed upper bound.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // end stays at partitionEnd throughout.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Leading nulls move i and size only.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // Null rows see the full partition as their frame.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            hasNull = false;
                            // Nothing remains when the nulls fill the partition.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as long.
                        long target = data.getLong(i);
                        // Groups equal rows. start then passes nulls and values above target +
                        // frameEnd.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && (data.isNull(start) || data.getLong(start) > target + frameEnd)) ++start;
                        // Each frame ends at partitionEnd.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker for descending, nulls-first order with a fixed upper bound.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start is mobile and end is fixed.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Counts the leading nulls.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // Emits the null group over the whole partition.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            hasNull = false;
                            // Stops when no value rows follow.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as float.
                        float target = data.getFloat(i);
                        // Exact float equality forms the group. start then skips nulls and values
                        // above target + frameEnd.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && (data.isNull(start) || data.getFloat(start) > target + frameEnd)) ++start;
                        // start never moves back, because descending group values only lower the
                        // threshold.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker for descending, nulls-first order with a fixed upper bound.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // end is pinned to partitionEnd.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Leading nulls are counted into size.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // All leading nulls share the whole-partition frame.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            hasNull = false;
                            // Ends an all-null walk.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as double.
                        double target = data.getDouble(i);
                        // Groups equal doubles. start then skips nulls and values above target +
                        // frameEnd.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && (data.isNull(start) || data.getDouble(start) > target + frameEnd)) ++start;
                        // Take [3.0, 1.0] with frameEnd 1.5. The groups emit (0, 2, 1) and (1, 2,
                        // 1), since 3.0 exceeds 2.5.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Unwraps nullable columns.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * Unwraps user-defined columns.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }

    /**
     * Ascending order with nulls last, and a fixed upper bound. start is kept out of the null
     * tail, and the tail's frame starts wherever the last value group left start.
     */
    public static class AscNullLastOffset2UnboundVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Called per value group and once for the null tail.
         */
        WindowExecutor executor;
        public AscNullLastOffset2UnboundVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Int walker for ascending, nulls-last order with a fixed upper bound.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Assigned by reset.
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // Value groups come first, then the trailing nulls end the walk.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // end stays at partitionEnd. start only grows.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Trailing nulls add to i and size only.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // The null frame starts at start as the last value group left it, and
                            // runs to partitionEnd. Take [1, 5, null] with frameEnd 1: value 1
                            // emits (0, 3, 1), value 5 moves start to 1 and emits (1, 3, 1), and
                            // the null then gets (1, 3, 1).
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            // The null tail is last, so the walk stops here.
                            break;
                        }
                        size = 1;
                        // Group value from a non-null row.
                        int target = data.getInt(i);
                        // Groups equal rows. The next scan refuses to step onto a null, then skips
                        // values below target - frameEnd, widened to long.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getInt(start) < (long) target - frameEnd) ++start;
                        // start never passes the first null, so each frame begins on a value row
                        // or at the first null.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long walker for ascending, nulls-last order with a fixed upper bound.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Only start moves.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Trailing nulls are counted into size.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // The null group's frame runs from start to partitionEnd.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            // Ends after the tail.
                            break;
                        }
                        size = 1;
                        // Group value as long.
                        long target = data.getLong(i);
                        // Equal rows join the group. start then advances over non-null rows below
                        // target - frameEnd.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getLong(start) < target - frameEnd) ++start;
                        // Take [2, 3, 10] with frameEnd 1. The starts come out as 0, 0 and 2.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker for ascending, nulls-last order with a fixed upper bound.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // end is pinned, and start moves forward only.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Counts the null tail.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // Emits the null tail from the current start to partitionEnd.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            // Stops once the tail has been emitted.
                            break;
                        }
                        size = 1;
                        // Group value as float.
                        float target = data.getFloat(i);
                        // Equal floats form the group. start then passes non-null values below
                        // target - frameEnd.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getFloat(start) < target - frameEnd) ++start;
                        // All frames end at partitionEnd.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker for ascending, nulls-last order with a fixed upper bound.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start is the only moving bound.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // The null tail adds to size only.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // The null rows share a frame from start to partitionEnd.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            // Leaves the walk after the tail.
                            break;
                        }
                        size = 1;
                        // Group value as double.
                        double target = data.getDouble(i);
                        // Collects equal doubles. start then skips non-null values below target -
                        // frameEnd.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getDouble(start) < target - frameEnd) ++start;
                        // The isNull guard in the scan means start stops at the first null at the
                        // latest.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Walks nullable columns through their inner type.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * Walks user-defined columns through their basic type.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }

    /**
     * Descending order with nulls last, and a fixed upper bound. start skips non-null values above
     * group value plus frameEnd.
     */
    public static class DescNullLastOffset2UnboundVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Called once per group.
         */
        WindowExecutor executor;
        public DescNullLastOffset2UnboundVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Int walker for descending, nulls-last order with a fixed upper bound.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Set by reset.
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // Handles the value groups, then the null tail, then stops.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start grows and end stays at partitionEnd.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Trailing nulls are counted into size.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // The null frame runs from start, as left by the last value group, to
                            // partitionEnd.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            // Nothing follows the null tail.
                            break;
                        }
                        size = 1;
                        // Group value from a non-null row.
                        int target = data.getInt(i);
                        // Groups equal rows. start then moves past non-null values above target +
                        // frameEnd, widened to long so the sum cannot wrap.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getInt(start) > (long) target + frameEnd) ++start;
                        // Take [7, 3, null, null] with frameEnd 2. Value 7 emits (0, 4, 1). Value
                        // 3 drops 7, since it exceeds 5, and emits (1, 4, 1). The nulls emit (1,
                        // 4, 2).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long walker for descending, nulls-last order with a fixed upper bound.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Only start moves.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Counts the null tail.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // Emits the null tail from start to partitionEnd.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            // Ends the walk.
                            break;
                        }
                        size = 1;
                        // Group value as long.
                        long target = data.getLong(i);
                        // Equal rows join the group. start then skips non-null values above target
                        // + frameEnd.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getLong(start) > target + frameEnd) ++start;
                        // Frames all end at partitionEnd.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker for descending, nulls-last order with a fixed upper bound.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start is the moving bound.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++) {
                        int size = 0;
                        // Trailing nulls are counted.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // The null group shares a frame from start to partitionEnd.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            // Stops after the tail.
                            break;
                        }
                        size = 1;
                        // Group value as float.
                        float target = data.getFloat(i);
                        // Groups equal floats. start then advances over non-null values above
                        // target + frameEnd.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getFloat(start) > target + frameEnd) ++start;
                        // start only moves forward as the descending values fall.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker for descending, nulls-last order with a fixed upper bound.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // end stays at partitionEnd.
                    int start = partitionStart, end = partitionEnd;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Counts the trailing nulls into size.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // Emits every trailing null with one frame.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            start,
                            partitionEnd, size);
                            // Leaves once the tail is done.
                            break;
                        }
                        size = 1;
                        // Group value as double.
                        double target = data.getDouble(i);
                        // Equal doubles form the group. start then skips non-null values above
                        // target + frameEnd.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getDouble(start) > target + frameEnd) ++start;
                        // Take [4.0, 2.0] with frameEnd 1.0. The groups emit (0, 2, 1) and (1, 2,
                        // 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Unwraps nullable columns.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * Unwraps user-defined columns.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }

    /**
     * Returns a walker where both bounds move. start drops rows more than frameEnd behind the
     * group value, and end takes rows up to frameStart ahead of it, both measured in the sort
     * direction.
     */
    public static WindowRangeProcessor processOffset2Offset(SortOrder sortOrder, DataType type, WindowExecutor executor) {
        switch (sortOrder) {
            case ASC_NULLS_FIRST:
                return type.accept(new AscNullFirstOffset2OffsetVisitor(executor));
            case DESC_NULLS_FIRST:
                return type.accept(new DescNullFirstOffset2OffsetVisitor(executor));
            case ASC_NULLS_LAST:
                return type.accept(new AscNullLastOffset2OffsetVisitor(executor));
            case DESC_NULLS_LAST:
                return type.accept(new DescNullLastOffset2OffsetVisitor(executor));
            default:
                throw new IllegalArgumentException("Unsupported sort order: " + sortOrder);
        }
    }

    /**
     * Ascending order with nulls first, and both bounds moving. The null run gets its own small
     * frame, and both pointers are then placed past it.
     */
    public static class AscNullFirstOffset2OffsetVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Called once per group.
         */
        WindowExecutor executor;
        public AscNullFirstOffset2OffsetVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Int walker for ascending, nulls-first order with both bounds moving.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Bound by reset.
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // Two forward-only pointers slide over the sorted values, so each group's frame is
                // found without searching back.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both bounds start at partitionStart. end is pushed past the nulls first.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Leading nulls advance end, i and size together.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null group gets a one-row frame from end - 1 to end, which is
                            // the last null row. With nulls at rows 0 and 1, the executor gets (1,
                            // 2, 2).
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // Both bounds now sit just past the nulls, so neither value scan reads
                            // a null slot or needs an isNull test.
                            start = end;
                            hasNull = false;
                            // Stops on an all-null partition.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value for the rows starting at i.
                        int target = data.getInt(i);
                        // Groups equal rows. The next two scans move start past values below
                        // target - frameEnd and end past values up to target + frameStart, both
                        // widened to long. Each pointer passes each row at most once across the
                        // walk.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && data.getInt(start) < (long) target - frameEnd) ++start;
                        while (end < partitionEnd && data.getInt(end) <= (long) target + frameStart) ++end;
                        // Take [null, 1, 2, 4, 7] with frameEnd 1 and frameStart 2. The null emits
                        // (0, 1, 1). Value 1 emits (1, 3, 1), value 2 emits (1, 4, 1), value 4
                        // emits (3, 4, 1), and value 7 emits (4, 5, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long walker for ascending, nulls-first order with both bounds moving.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both pointers start at the partition's first row.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Counts the leading nulls and moves end past them.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null group's frame is its last row alone.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // Value scans begin after the nulls.
                            start = end;
                            hasNull = false;
                            // Ends the walk on an all-null partition.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as long.
                        long target = data.getLong(i);
                        // Equal rows join the group. start and end then advance in long arithmetic
                        // against target - frameEnd and target + frameStart.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && data.getLong(start) < target - frameEnd) ++start;
                        while (end < partitionEnd && data.getLong(end) <= target + frameStart) ++end;
                        // Take [0, 5, 10] with frameEnd 5 and frameStart 5. The groups emit (0, 2,
                        // 1), (0, 3, 1) and (1, 3, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker for ascending, nulls-first order with both bounds moving.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start and end both only move forward.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Moves end over the leading nulls.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null frame covers only row end - 1.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // Places start at the first value row.
                            start = end;
                            hasNull = false;
                            // No value rows remain when the nulls fill the partition.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as float.
                        float target = data.getFloat(i);
                        // Groups equal floats. start then drops values below target - frameEnd,
                        // and end takes values up to target + frameStart, both in float.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && data.getFloat(start) < target - frameEnd) ++start;
                        while (end < partitionEnd && data.getFloat(end) <= target + frameStart) ++end;
                        // The frame is [start, end). It can be empty if an offset is negative.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker for ascending, nulls-first order with both bounds moving.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both bounds begin at partitionStart.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Carries end past the leading nulls.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // Emits the nulls with a frame over the final null row.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // start joins end at the first value row.
                            start = end;
                            hasNull = false;
                            // Stops if every row was null.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as double.
                        double target = data.getDouble(i);
                        // Equal doubles join the group. Both bounds then slide forward against
                        // target - frameEnd and target + frameStart.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && data.getDouble(start) < target - frameEnd) ++start;
                        while (end < partitionEnd && data.getDouble(end) <= target + frameStart) ++end;
                        // Take [1.0, 1.5, 3.0] with both offsets 0.5. The groups emit (0, 2, 1),
                        // (0, 2, 1) and (2, 3, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Nullable columns use their inner type.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * User-defined columns use their basic type.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }

    /**
     * Descending order with nulls first, and both bounds moving. start drops values above group
     * value plus frameEnd, and end takes values down to group value minus frameStart.
     */
    public static class DescNullFirstOffset2OffsetVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Called once per group.
         */
        WindowExecutor executor;
        public DescNullFirstOffset2OffsetVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Int walker for descending, nulls-first order with both bounds moving.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Set by reset.
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // Two forward-only pointers walk the descending values.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both bounds start at partitionStart.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Moves end past the leading nulls.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null group gets the one-row frame at its last null.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // Both pointers are now on the first value row.
                            start = end;
                            hasNull = false;
                            // Ends on an all-null partition.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value from the first row of the group.
                        int target = data.getInt(i);
                        // Groups equal rows. start then skips values above target + frameEnd, and
                        // end takes values at or above target - frameStart, both widened to long.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && data.getInt(start) > (long) target + frameEnd) ++start;
                        while (end < partitionEnd && data.getInt(end) >= (long) target - frameStart) ++end;
                        // Take [null, 10, 8, 3] with frameEnd 1 and frameStart 2. The null emits
                        // (0, 1, 1). Value 10 emits (1, 3, 1), value 8 drops 10 and emits (2, 3,
                        // 1), and value 3 emits (3, 4, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long walker for descending, nulls-first order with both bounds moving.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both pointers begin at the partition start.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Leading nulls advance end.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // Emits the nulls with a frame over their last row.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // start moves to the first value row.
                            start = end;
                            hasNull = false;
                            // Stops when nothing but nulls is present.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as long.
                        long target = data.getLong(i);
                        // Equal rows join the group. start then passes values above target +
                        // frameEnd, and end passes values at or above target - frameStart.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && data.getLong(start) > target + frameEnd) ++start;
                        while (end < partitionEnd && data.getLong(end) >= target - frameStart) ++end;
                        // Both bounds have only moved forward since the previous group.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker for descending, nulls-first order with both bounds moving.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both bounds start at partitionStart.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Carries end past the nulls.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null frame is the final null row.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // start catches up with end at the first value.
                            start = end;
                            hasNull = false;
                            // Leaves an all-null partition.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as float.
                        float target = data.getFloat(i);
                        // Groups equal floats. start and end then advance against target +
                        // frameEnd and target - frameStart in float.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && data.getFloat(start) > target + frameEnd) ++start;
                        while (end < partitionEnd && data.getFloat(end) >= target - frameStart) ++end;
                        // Take [5.0, 4.0] with frameEnd 0.5 and frameStart 1.0. The groups emit
                        // (0, 2, 1) and (1, 2, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker for descending, nulls-first order with both bounds moving.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both pointers start together.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // end moves over the leading nulls.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The nulls share a one-row frame at their last row.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // Value frames start after the nulls.
                            start = end;
                            hasNull = false;
                            // Ends when no values follow.
                            if (i >= partitionEnd) break;
                        }
                        size = 1;
                        // Group value as double.
                        double target = data.getDouble(i);
                        // Equal doubles form the group. Both bounds then slide forward using
                        // target + frameEnd and target - frameStart.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && data.getDouble(start) > target + frameEnd) ++start;
                        while (end < partitionEnd && data.getDouble(end) >= target - frameStart) ++end;
                        // The frame [start, end) holds the rows whose values lie within the two
                        // offsets of target.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Walks nullable columns as their inner type.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * Walks user-defined columns as their basic type.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }

    /**
     * Ascending order with nulls last, and both bounds moving. Both scans stop at the first null,
     * and the tail then gets a one-row frame at its last row.
     */
    public static class AscNullLastOffset2OffsetVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Called once per group.
         */
        WindowExecutor executor;
        public AscNullLastOffset2OffsetVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Int walker for ascending, nulls-last order with both bounds moving.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Assigned by reset.
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // Value groups are handled with two forward pointers, then the null tail closes
                // the walk.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both bounds start at partitionStart.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Nulls advance end together with i and size, so end counts past the null
                        // tail.
                        while (i < partitionEnd && data.isNull(i)) {++i; ++size; end++; hasNull = true;}
                        if (hasNull) {
                            // The null frame is the single row end - 1. Take [1, 2, null, null]
                            // with frameEnd 0 and frameStart 5: the values emit (0, 2, 1) and (1,
                            // 2, 1) with end parked at the first null, then the nulls push end to
                            // 4 and the executor gets (3, 4, 2).
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // The tail is always last, so the walk ends.
                            break;
                        }
                        size = 1;
                        // Group value from a non-null row.
                        int target = data.getInt(i);
                        // Groups equal rows. Both following scans check isNull first so neither
                        // pointer enters the null tail, and both compare in long.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getInt(start) < (long) target - frameEnd) ++start;
                        while (end < partitionEnd && !data.isNull(end) && data.getInt(end) <= (long) target + frameStart) ++end;
                        // Each value frame lies entirely among non-null rows.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long walker for ascending, nulls-last order with both bounds moving.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both pointers start at the partition's first row.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Trailing nulls carry end forward.
                        while (i < partitionEnd && data.isNull(i)) {++end; ++i;++size; hasNull = true;}
                        if (hasNull) {
                            // The null tail's frame is its last row.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // The walk stops after the tail.
                            break;
                        }
                        size = 1;
                        // Group value as long.
                        long target = data.getLong(i);
                        // Equal rows join the group. start and end then advance over non-null rows
                        // only, against target - frameEnd and target + frameStart.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getLong(start) < target - frameEnd) ++start;
                        while (end < partitionEnd && !data.isNull(end) && data.getLong(end) <= target + frameStart) ++end;
                        // Take [3, 4, 8] with frameEnd 1 and frameStart 1. The groups emit (0, 2,
                        // 1), (0, 2, 1) and (2, 3, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker for ascending, nulls-last order with both bounds moving.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both bounds start at partitionStart.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Carries end through the null tail.
                        while (i < partitionEnd && data.isNull(i)) {++end; ++i; ++size; hasNull = true;}
                        if (hasNull) {
                            // The null tail's frame covers only row end - 1.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // Ends after the tail.
                            break;
                        }
                        size = 1;
                        // Group value as float.
                        float target = data.getFloat(i);
                        // Equal floats form the group. Both bounds then move over non-null rows
                        // against the float thresholds.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getFloat(start) < target - frameEnd) ++start;
                        while (end < partitionEnd && !data.isNull(end) && data.getFloat(end) <= target + frameStart) ++end;
                        // start and end never step back between groups.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker for ascending, nulls-last order with both bounds moving.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both pointers begin together.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Nulls at the tail advance end.
                        while (i < partitionEnd && data.isNull(i)) {++end; ++i;++size; hasNull = true;}
                        if (hasNull) {
                            // The null frame is the single row end - 1.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // Stops after the nulls.
                            break;
                        }
                        size = 1;
                        // Group value as double.
                        double target = data.getDouble(i);
                        // Groups equal doubles. start and end then advance over non-null rows
                        // using target - frameEnd and target + frameStart.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getDouble(start) < target - frameEnd) ++start;
                        while (end < partitionEnd && !data.isNull(end) && data.getDouble(end) <= target + frameStart) ++end;
                        // Take [0.0, 0.4] with frameEnd 0.5 and frameStart 0.5. Both groups emit
                        // (0, 2, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Nullable columns use their inner type.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * User-defined columns use their basic type.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }

    /**
     * Descending order with nulls last, and both bounds moving. start drops non-null values above
     * group value plus frameEnd, and end takes non-null values down to group value minus
     * frameStart.
     */
    public static class DescNullLastOffset2OffsetVisitor extends AbstractDataTypeVoidVisitor<WindowRangeProcessor> {
        /**
         * Called once per group.
         */
        WindowExecutor executor;
        public DescNullLastOffset2OffsetVisitor(WindowExecutor executor) {
            this.executor = executor;
        }

        /**
         * Int walker for descending, nulls-last order with both bounds moving.
         */
        public WindowRangeProcessor visitInt(IntDataType dataType) {
            return new WindowRangeProcessor() {
                // Set by reset.
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                // Two forward pointers cover the value groups, then the null tail ends the walk.
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both bounds start at partitionStart.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Nulls advance end along with i and size.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null tail's frame is its last row only.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // Nothing follows the null tail.
                            break;
                        }
                        size = 1;
                        // Group value from a non-null row.
                        int target = data.getInt(i);
                        // Groups equal rows. Both scans then stop at the first null, start
                        // skipping values above target + frameEnd and end taking values at or
                        // above target - frameStart, in long.
                        while (i < partitionEnd - 1 && data.getInt(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getInt(start) > (long) target + frameEnd) ++start;
                        while (end < partitionEnd && !data.isNull(end) && data.getInt(end) >= (long) target - frameStart) ++end;
                        // Take [6, 4, 1, null] with frameEnd 2 and frameStart 3. Value 6 emits (0,
                        // 2, 1), value 4 emits (0, 3, 1), value 1 drops 6 and 4 and emits (2, 3,
                        // 1), and the null emits (3, 4, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Long walker for descending, nulls-last order with both bounds moving.
         */
        public WindowRangeProcessor visitLong(LongDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both pointers start at the partition's first row.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // The null tail moves end forward.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The nulls get a frame over their last row.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // The walk is finished.
                            break;
                        }
                        size = 1;
                        // Group value as long.
                        long target = data.getLong(i);
                        // Equal rows join the group. start and end then advance over non-null rows
                        // in long arithmetic.
                        while (i < partitionEnd - 1 && data.getLong(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getLong(start) > target + frameEnd) ++start;
                        while (end < partitionEnd && !data.isNull(end) && data.getLong(end) >= target - frameStart) ++end;
                        // Both bounds only moved forward, so the frame tracks the falling group
                        // values.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Float walker for descending, nulls-last order with both bounds moving.
         */
        public WindowRangeProcessor visitFloat(FloatDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // Both bounds start at partitionStart.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Counts the null tail and moves end with it.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The nulls share the one-row frame at end - 1.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // Ends after the tail.
                            break;
                        }
                        size = 1;
                        // Group value as float.
                        float target = data.getFloat(i);
                        // Groups equal floats. Both scans then skip null rows through isNull and
                        // compare in float.
                        while (i < partitionEnd - 1 && data.getFloat(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getFloat(start) > target + frameEnd) ++start;
                        while (end < partitionEnd && !data.isNull(end) && data.getFloat(end) >= target - frameStart) ++end;
                        // Take [2.0, 1.0] with frameEnd 0.5 and frameStart 1.0. The groups emit
                        // (0, 2, 1) and (1, 2, 1).
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Double walker for descending, nulls-last order with both bounds moving.
         */
        public WindowRangeProcessor visitDouble(DoubleDataType dataType) {
            return new WindowRangeProcessor() {
                WindowIndex data;
                public void reset(WindowIndex data) {
                    this.data = data;
                }
                public void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd) {
                    boolean hasNull = false;
                    // start and end begin together and only grow.
                    int start = partitionStart, end = partitionStart;
                    for (int i = partitionStart; i < partitionEnd; i++)  {
                        int size = 0;
                        // Trailing nulls advance end.
                        while (i < partitionEnd && data.isNull(i)) {
                            ++end; ++i;++size;
                            hasNull = true;
                        }
                        if (hasNull) {
                            // The null frame is the last null row.
                            executor.process(builder, 
                            partitionStart, partitionEnd,
                            end - 1,
                            end, size);
                            // The walk ends after the nulls.
                            break;
                        }
                        size = 1;
                        // Group value as double.
                        double target = data.getDouble(i);
                        // Equal doubles form the group. start and end then move over non-null rows
                        // against target + frameEnd and target - frameStart.
                        while (i < partitionEnd - 1 && data.getDouble(i+1) == target) {++i; ++size;}
                        while (start < partitionEnd && !data.isNull(start) && data.getDouble(start) > target + frameEnd) ++start;
                        while (end < partitionEnd && !data.isNull(end) && data.getDouble(end) >= target - frameStart) ++end;
                        // The frame [start, end) holds the non-null rows whose values lie within
                        // the offsets around target.
                        executor.process(builder, partitionStart, partitionEnd, start, end, size);
                    }
                }
            };
        }

        /**
         * Walks nullable columns as their inner type.
         */
        public WindowRangeProcessor visitNullable(NullableDataType dataType) {
            return dataType.getInnerDataType().accept(this);
        }

        /**
         * Walks user-defined columns as their basic type.
         */
        public WindowRangeProcessor visitUserDefine(UserDefineType udfType) {
            return udfType.getBasicType().accept(this);
        }
    }

    /**
     * Shared by every walker in this class. reset binds the sorted index, and process then walks
     * one partition at a time, reporting frames to the executor captured when the walker was
     * built.
     */
    public interface WindowRangeProcessor {
        /**
         * partitionStart is inclusive and partitionEnd exclusive. The two frame arguments are
         * added to or subtracted from row values, so they act as value offsets rather than row
         * counts.
         */
        void process(DataColumnBuilder builder, int partitionStart, int partitionEnd, int frameStart, int frameEnd);
        /**
         * Must be called before process whenever the partition has rows. It replaces the index
         * used by later process calls.
         */
        void reset(WindowIndex data);
    }
}
