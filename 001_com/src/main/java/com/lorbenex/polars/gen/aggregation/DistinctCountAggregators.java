/*
 * Computes DISTINCT_COUNT per group. There is one Aggregator class for each input type, in
 * nullable and non-nullable forms, and each class is registered from a static block with an INT
 * result type. Every aggregator keeps one primitive hash set per group id in a KnownSizeBigArray.
 * A group's set is created the first time the group is given a value, and each set's memory growth
 * is reported to the array so getRetainedSize can sum it. execute adds a batch of rows to the
 * sets, while executeCumulative and executeCumulativeWithOrder also emit the running count for
 * each row. merge unions the sets into a new aggregator under a remapped group numbering, and the
 * output methods turn set sizes into INT columns. Group id -1 marks a row that belongs to no
 * group, and float and double values are shifted by +0 before insertion so that both signed zeros
 * count as one value.
 */
package com.lorbenex.polars.gen.aggregation;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.block.operator.aggregation.Aggregators;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.KnownSizeBigArray;
import com.lorbenex.polars.tools.hashsets.KnownSizeBooleanOpenHashSet;
import com.lorbenex.polars.tools.hashsets.KnownSizeDoubleOpenHashSet;
import com.lorbenex.polars.tools.hashsets.KnownSizeFloatOpenHashSet;
import com.lorbenex.polars.tools.hashsets.KnownSizeIntOpenHashSet;
import com.lorbenex.polars.tools.hashsets.KnownSizeLongOpenHashSet;
import com.lorbenex.polars.utils.Utils;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.List;

import org.openjdk.jol.info.ClassLayout;

public class DistinctCountAggregators {

    /**
     * Distinct count for nullable INT input. A null value is never added to a group's set, so
     * nulls neither count nor create a set, and a group that only ever sees nulls reports 0 from
     * every output method.
     */
    public static class DistinctCountNullableInt implements Aggregator {
        /**
         * Shallow size of one instance as measured by JOL's ClassLayout. getRetainedSize adds this
         * to the bytes tracked inside sets, so the per-group sets are not counted twice.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountNullableInt.class).instanceSize();

        /**
         * One KnownSizeIntOpenHashSet per group id, addressed directly by the id. A slot stays
         * null until the group receives its first non-null value, and every reader treats a null
         * slot as a count of 0. The array also accumulates the retained-size deltas passed to
         * reportRetainedSize.
         */
        KnownSizeBigArray<KnownSizeIntOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Running distinct count over rows taken from several blocks in the order given by
         * sortedPositions. Each long position packs a block index and a row, which IntIntPair
         * decodes. The count is written with setInt at that same row of that block's output, so
         * each returned column keeps its block's row order while the counts follow the sorted
         * order. Example: block 0 rows 0 and 1 hold 5 and 7 in group 2, and row 1 is listed first;
         * row 1 receives 1 and row 0 receives 2.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block, sized to that block's group id column so setInt can address
            // any of its rows. The groupIds, valueColumn and result lists all share the same block
            // index.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                // The first half of the packed position selects the block (list index) and the
                // second half selects the row inside it.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // A row that belongs to no group gets 0 and leaves all sets untouched.
                if (groupId == -1) {
                    builder.setInt(row, 0);
                } else if (dc.isNull(row)) {
                    KnownSizeIntOpenHashSet set = sets.get(groupId);
                    builder.setInt(row, set == null ? 0 : set.size());
                } else {
                    KnownSizeIntOpenHashSet set = sets.get(groupId);
                    // First non-null value for this group, so its set is created here. The new
                    // set's full retained size is reported before anything is added, so the later
                    // delta covers only growth.
                    if (set == null) {
                        set = new KnownSizeIntOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // The size is read before add so the difference passed to reportRetainedSize
                    // is exactly the growth caused by this value. A duplicate, or an insert that
                    // fits the current table, reports 0.
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(dc.getInt(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    // size() after the add includes this row, so a group that sees 5, 5, 7 in
                    // sorted order reports 1, 1, 2.
                    builder.setInt(row, set.size());
                }
            }
            // Builders are built only after the loop ends, because a later position may still
            // write into any block.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Running distinct count for one column in row order. Each row's output is its group's set
         * size after that row is handled. The sets persist between calls, so a following batch
         * continues from the earlier counts. Example: group 0 sees 3, 3, 4 and writes 1, 1, 2; a
         * later batch row with 9 in group 0 writes 3.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            // writeInt appends, so outputs land in loop order starting at row 0.
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // No group: output 0, no state touched.
                if (groupId == -1) {
                    builder.writeInt(0);
                } else if (dc.isNull(row)) {
                    KnownSizeIntOpenHashSet set = sets.get(groupId);
                    builder.writeInt(set == null ? 0 : set.size());
                } else {
                    KnownSizeIntOpenHashSet set = sets.get(groupId);
                    // The set is created lazily on the group's first non-null value, and its
                    // initial retained size is reported right away.
                    if (set == null) {
                        set = new KnownSizeIntOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // Growth accounting: read the retained size, add the value, then report the
                    // difference.
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(dc.getInt(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    // The count after adding this row; a repeated value writes the same count as
                    // before.
                    builder.writeInt(set.size());
                }
            }
            return builder.build();
        }

        /**
         * Adds a batch to the per-group sets without producing output. Only the first rowSize rows
         * are read, and each group id indexes sets directly. Calling it twice with overlapping
         * values counts those values once, because the sets deduplicate.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Rows outside any group and null values are both skipped. A group whose rows are
                // all null keeps a null slot and later reads as 0.
                if (groupId == -1 || dc.isNull(row)) {
                    continue;
                }
                KnownSizeIntOpenHashSet set = sets.get(groupId);
                // Lazy creation with the new set's size reported first, as in the cumulative
                // paths.
                if (set == null) {
                    set = new KnownSizeIntOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // The value is inserted between the two size reads, so only its growth is
                // reported.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getInt(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Rebuilds the state under a new group numbering. oldId runs over this aggregator's group
         * ids below rowSize, and newGroupIds[oldId] is the group it joins; -1 drops it. Sets that
         * meet at one new id are unioned, so shared values count once: old groups {1,2} and {2,3}
         * both mapped to 0 give {1,2,3}, size 3. A new instance is returned and this one's sets
         * stay in place.
         */
        @Override
        public DistinctCountNullableInt merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountNullableInt result = new DistinctCountNullableInt();
            // Room for every new group id is reserved before any set is stored in result.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // An old group that never saw a non-null value has no set. Skipping it leaves the
                // new slot null unless another old group fills it, so such a new group still reads
                // 0.
                KnownSizeIntOpenHashSet oldSet = sets.get(oldId);
                if (oldSet == null) {
                    continue;
                }
                // The target set belongs to result and is created on first use. Its size is
                // reported to result.sets, so memory is accounted to the new aggregator.
                KnownSizeIntOpenHashSet set = result.sets.get(groupId);
                if (set == null) {
                    set = new KnownSizeIntOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                long oldRetainedSize = set.getRetainedSize();
                // addAll inserts all of the old group's values into the target. Growth is measured
                // around the call, like a single add.
                set.addAll(oldSet);
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the number of group ids about to be used to the backing array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Emits the counts for group ids from startGroupId up to but not including endGroupId, one
         * INT per group in id order. A group without a set writes 0. Example: start 4 and end 7
         * give a three-row column for groups 4, 5 and 6; equal bounds give an empty column.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                // A group with no set in the range writes 0.
                KnownSizeIntOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Emits one count per entry of groupIds, in the given order, into a nullable INT column.
         * Entry -1 becomes null rather than 0, which keeps "no group" apart from "group with no
         * values". A group id that appears twice repeats its count.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            // The nullable version of the INT result type is needed here because this method
            // writes nulls.
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    // Each entry is looked up afresh, so group ids need not be sorted or unique.
                    KnownSizeIntOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * Output for an aggregation over no groups: a one-row column holding 0, the distinct count
         * of an empty input.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * Non-nullable INT. Every output path of this class builds from it, and getNullableOutput
         * wraps it with createNullable.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow instance size plus every byte reported into sets. The total is accurate only as
         * long as each set creation and insert above reports its delta.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }


        /**
         * Drops every set by swapping in a fresh array. Capacity reserved on the old array by
         * ensureCapacity is not carried over, and the old sets' bytes stop counting toward
         * getRetainedSize.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountNullableInt for DISTINCT_COUNT over NULLABLE_INT input with INT
        // output. This runs once, when DistinctCountAggregators is initialized.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.NULLABLE_INT, DataTypes.INT, DistinctCountNullableInt.class);
    }

    /**
     * Distinct count for non-nullable INT input. No row is checked with isNull, so every grouped
     * row's int value goes straight into its group's set.
     */
    public static class DistinctCountInt implements Aggregator {
        /**
         * JOL shallow size of this class, added to the tracked set bytes in getRetainedSize.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountInt.class).instanceSize();

        /**
         * Per-group int sets indexed by group id. A slot is null until the group is first touched,
         * and the retained-size deltas are summed inside the array.
         */
        KnownSizeBigArray<KnownSizeIntOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count like DistinctCountNullableInt's, with no null branch. Each
         * grouped position adds its value and writes the new set size at its original block and
         * row. Example: a group whose rows come out in the order 4, 9, 4 receives 1, 2, 2 at those
         * rows.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One output builder per block, sized from that block's group id column.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                // The block index and row are decoded from the packed long position.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }
                KnownSizeIntOpenHashSet set = sets.get(groupId);
                // First value for the group: create the set and report its initial size before it
                // is filled.
                if (set == null) {
                    set = new KnownSizeIntOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }
                // The delta between the two size reads is the memory the new value cost, which is
                // 0 for a value already present.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getInt(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                // Written with setInt because positions arrive out of row order.
                builder.setInt(row, set.size());
            }
            // All blocks are built together once every position has been visited.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Row-order running count. Each grouped row adds its value and appends the set's new size,
         * and the sets carry over from earlier calls.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            // The builder is sized by the group id array length, and writeInt appends
            // sequentially.
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeIntOpenHashSet set = sets.get(groupId);
                // A set is made on the group's first row, and its size is reported before the
                // insert.
                if (set == null) {
                    set = new KnownSizeIntOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Growth accounting around the insert, as elsewhere in this class.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getInt(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                // After the add, so a first-seen value raises the count by exactly 1.
                builder.writeInt(set.size());
            }
            return builder.build();
        }

        /**
         * Adds a batch to the sets with no output. Every grouped row contributes its value, and
         * repeats across batches still count once.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeIntOpenHashSet set = sets.get(groupId);
                // Lazy set creation with the new set's size reported immediately.
                if (set == null) {
                    set = new KnownSizeIntOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Only the growth of the existing set is reported, not its whole size.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getInt(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Remaps groups into a new DistinctCountInt sized for newGroupCount, unioning the sets of
         * all old ids that map to the same new id. Old groups {7} and {7,8} sent to new group 1
         * give a count of 2. The receiver keeps its own sets.
         */
        @Override
        public DistinctCountInt merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountInt result = new DistinctCountInt();
            // Capacity for all new ids is reserved before the loop stores sets into result.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeIntOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result and accounted to result's array.
                if (set == null) {
                    set = new KnownSizeIntOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Retained-size growth from the union is measured around addAll.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(sets.get(oldId));
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the expected group count to the backing array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * One INT per group id in the half-open range [startGroupId, endGroupId), with 0 for
         * groups that have no set.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeIntOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable column, one row per groupIds entry: null for -1, otherwise the set size, or 0
         * for a group id with no set.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeIntOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * Single-row column with count 0 for the no-groups case.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type, wrapped as nullable only in getNullableOutput.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow object size plus the per-group set bytes reported so far.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * A fresh array discards all groups. Reserved capacity and tracked bytes start over.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountInt for non-nullable INT input under DISTINCT_COUNT with INT
        // output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.INT, DataTypes.INT, DistinctCountInt.class);
    }

    /**
     * Distinct count for nullable LONG input. Values are read with getLong into long sets, and
     * nulls are skipped exactly as in DistinctCountNullableInt, so a group holding only nulls
     * counts 0.
     */
    public static class DistinctCountNullableLong implements Aggregator {
        /**
         * Shallow instance size from JOL, added to the tracked set bytes in getRetainedSize.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountNullableLong.class).instanceSize();

        /**
         * One KnownSizeLongOpenHashSet per group id. A slot stays null until the first non-null
         * long arrives for that group.
         */
        KnownSizeBigArray<KnownSizeLongOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Counts rows in sortedPositions order across blocks and writes each count back at the
         * row's own block and row index. Non-null values grow the set; nulls and ungrouped rows
         * only report a count. Example: group 0 positions carrying 10, null, 10, 11 receive 1, 1,
         * 1, 2.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block, sized from the matching group id column.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // Ungrouped row: 0, state unchanged.
                if (groupId == -1) {
                    builder.setInt(row, 0);
                } else if (dc.isNull(row)) {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    builder.setInt(row, set == null ? 0 : set.size());
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    // The group's first non-null long creates its set, and the set's empty size is
                    // reported at once.
                    if (set == null) {
                        set = new KnownSizeLongOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // The size is read before the insert so only this value's growth is reported.
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(dc.getLong(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    // The row's count includes its own value.
                    builder.setInt(row, set.size());
                }
            }
            // Blocks are built only after every position has been written.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Row-order running count over one long column, continuing from earlier calls. Nulls
         * report the count so far, and rows with group -1 write 0.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // Ungrouped rows still take an output slot, with value 0.
                    builder.writeInt(0);
                } else if (dc.isNull(row)) {
                    // For a null value the reported count is unchanged from the previous row of
                    // the group.
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    builder.writeInt(set == null ? 0 : set.size());
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    // Lazy set creation on the first non-null long of the group.
                    if (set == null) {
                        set = new KnownSizeLongOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // Growth accounting around add.
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(dc.getLong(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    builder.writeInt(set.size());
                }
            }
            return builder.build();
        }

        /**
         * Adds a batch of long values to the per-group sets and returns nothing. Null values and
         * ungrouped rows are ignored.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Both skip conditions leave the group's slot untouched, so an all-null group
                // never gets a set.
                if (groupId == -1 || dc.isNull(row)) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // Set creation with immediate size reporting.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Only the delta from this insert is reported.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Unions this aggregator's long sets into a new DistinctCountNullableLong under
         * newGroupIds. Old ids mapped to -1 are dropped, and old ids with no set are skipped.
         * Example: old groups 0 {1,2} and 3 {2} mapped to new 1 give new group 1 a count of 2.
         */
        @Override
        public DistinctCountNullableLong merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountNullableLong result = new DistinctCountNullableLong();
            // All new group ids get capacity before any set is stored.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // An old group that never saw a non-null value is skipped, so it does not create
                // an empty set in result.
                KnownSizeLongOpenHashSet oldSet = sets.get(oldId);
                if (oldSet == null) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = result.sets.get(groupId);
                // The target set is created and sized on result's array, not on this one.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Growth from the union is reported to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(oldSet);
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts for groups startGroupId through endGroupId - 1 in id order, with 0 for groups
         * without a set.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable INT column aligned with groupIds: null where the entry is -1, otherwise that
         * group's count, or 0 if it has no set.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One row holding 0 for an aggregation that saw no groups.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type for every output of this class.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus tracked set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * Resets by replacing the array. All sets, reserved capacity and tracked bytes are
         * dropped.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountNullableLong for NULLABLE_LONG input under DISTINCT_COUNT with
        // INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.NULLABLE_LONG, DataTypes.INT, DistinctCountNullableLong.class);
    }

    /**
     * Distinct count for non-nullable LONG input. Every grouped row's long value is added, with no
     * null check.
     */
    public static class DistinctCountLong implements Aggregator {
        /**
         * JOL shallow size used as the fixed part of getRetainedSize.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountLong.class).instanceSize();

        /**
         * Per-group long sets indexed by group id, each created lazily.
         */
        KnownSizeBigArray<KnownSizeLongOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count over several blocks. Each grouped position adds its long and
         * stores the resulting size at its own row, so rows repeating a value keep the same count:
         * 3, 3, 5 give 1, 1, 2.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block, indexed like groupIds and valueColumn.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                // The packed position is split into block index and row.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // Lazy creation of the group's set with its initial size reported.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }
                // The difference of the two size reads is this insert's memory cost.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                // setInt places the count at the row's original index.
                builder.setInt(row, set.size());
            }
            // Blocks are built after every position is written.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Running count in row order: for each grouped row, add the long and append the set size.
         * State continues across calls.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // The set is created on the group's first row.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Insert with growth reporting.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                builder.writeInt(set.size());
            }
            return builder.build();
        }

        /**
         * Adds every grouped row's long to its group's set and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // Lazy creation, with the creation size reported first.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Delta reporting around add.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Builds a new DistinctCountLong sized to newGroupCount and unions old sets into their
         * mapped new ids. Several old groups can fold into one, and common values count once.
         */
        @Override
        public DistinctCountLong merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountLong result = new DistinctCountLong();
            // Capacity is reserved before the loop writes into result.sets.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result on first use.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Memory growth from the union is charged to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(sets.get(oldId));
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Half-open range [startGroupId, endGroupId) of counts in id order, with 0 for groups
         * without a set.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable column with one row per groupIds entry: null for -1, otherwise the count, or 0
         * when no set exists.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * A one-row zero column for the no-group case.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type, wrapped nullable only in getNullableOutput.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus reported set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * Swaps in a new array, which forgets all groups and their tracked bytes.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountLong for LONG input under DISTINCT_COUNT with INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.LONG, DataTypes.INT, DistinctCountLong.class);
    }

    /**
     * Distinct count for nullable FLOAT input. Nulls are skipped, and every non-null value has +0f
     * added before insertion, so 0.0f and -0.0f count as one value.
     */
    public static class DistinctCountNullableFloat implements Aggregator {
        /**
         * JOL shallow size of this class for getRetainedSize.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountNullableFloat.class).instanceSize();

        /**
         * One KnownSizeFloatOpenHashSet per group id, null until the group's first non-null float.
         */
        KnownSizeBigArray<KnownSizeFloatOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count across blocks, writing each count back at its row's own block
         * and index. Nulls report without adding, and ungrouped rows get 0. Example: group 1
         * positions with 0.0, -0.0, 2.5 receive 1, 1, 2, because the signed zeros are merged
         * before insertion.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block, sized from its group id column.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // A row that belongs to no group gets 0.
                if (groupId == -1) {
                    builder.setInt(row, 0);
                } else if (dc.isNull(row)) {
                    KnownSizeFloatOpenHashSet set = sets.get(groupId);
                    builder.setInt(row, set == null ? 0 : set.size());
                } else {
                    KnownSizeFloatOpenHashSet set = sets.get(groupId);
                    // The first non-null float creates the group's set, and its size is reported.
                    if (set == null) {
                        set = new KnownSizeFloatOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // Retained size is read before the insert so only the growth is reported.
                    long oldRetainedSize = set.getRetainedSize();
                    // Adding 0f turns -0.0f into 0.0f, because the IEEE sum of opposite zeros is
                    // +0 under default rounding. Every other value, including NaN and infinities,
                    // keeps its value, so the set never holds both zeros.
                    set.add(dc.getFloat(row) + 0f);
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    // The count after this row's value is included.
                    builder.setInt(row, set.size());
                }
            }
            // Output columns are built after the loop.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Row-order running count over a nullable float column, continuing from earlier calls.
         * Ungrouped rows write 0, and null rows write the current count.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // The output slot is kept for ungrouped rows, with value 0.
                    builder.writeInt(0);
                } else if (dc.isNull(row)) {
                    // Null: no insert, and the count is unchanged.
                    KnownSizeFloatOpenHashSet set = sets.get(groupId);
                    builder.writeInt(set == null ? 0 : set.size());
                } else {
                    KnownSizeFloatOpenHashSet set = sets.get(groupId);
                    // Lazy set creation on the first non-null float.
                    if (set == null) {
                        set = new KnownSizeFloatOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    long oldRetainedSize = set.getRetainedSize();
                    // Same zero normalization as in executeCumulativeWithOrder, so all three entry
                    // points agree on what counts as distinct.
                    set.add(dc.getFloat(row) + 0f);
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    builder.writeInt(set.size());
                }
            }
            return builder.build();
        }

        /**
         * Adds a batch of non-null floats to the group sets, skipping nulls and ungrouped rows,
         * and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // A skipped row neither creates a set nor changes a count.
                if (groupId == -1 || dc.isNull(row)) {
                    continue;
                }
                KnownSizeFloatOpenHashSet set = sets.get(groupId);
                // A set is created with its size reported.
                if (set == null) {
                    set = new KnownSizeFloatOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                long oldRetainedSize = set.getRetainedSize();
                // Zero normalization before the insert; without it, a group seeing both 0.0f and
                // -0.0f could count 2.
                set.add(dc.getFloat(row) + 0f);
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Unions old float sets into a new DistinctCountNullableFloat under the newGroupIds
         * mapping. Dropped ids and set-less old groups are skipped. Values were normalized on
         * insertion, so the union needs no further adjustment.
         */
        @Override
        public DistinctCountNullableFloat merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountNullableFloat result = new DistinctCountNullableFloat();
            // Capacity is reserved for every new id first.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // Old groups with no recorded value contribute nothing and create nothing.
                KnownSizeFloatOpenHashSet oldSet = sets.get(oldId);
                if (oldSet == null) {
                    continue;
                }
                KnownSizeFloatOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result.
                if (set == null) {
                    set = new KnownSizeFloatOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Growth from addAll is charged to result's array.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(oldSet);
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts for ids startGroupId up to endGroupId - 1, with 0 for groups lacking a set.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeFloatOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable column aligned with groupIds, with null for -1 entries.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeFloatOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * The no-groups output: one row, count 0.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus tracked set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * A fresh array drops all groups and their tracked bytes.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountNullableFloat for NULLABLE_FLOAT input under DISTINCT_COUNT with
        // INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.NULLABLE_FLOAT, DataTypes.INT, DistinctCountNullableFloat.class);
    }

    /**
     * Distinct count for non-nullable FLOAT input. Every grouped row's value is zero-normalized
     * with +0f and added without any null check.
     */
    public static class DistinctCountFloat implements Aggregator {
        /**
         * JOL shallow instance size.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountFloat.class).instanceSize();

        /**
         * Per-group float sets, each created on the group's first value.
         */
        KnownSizeBigArray<KnownSizeFloatOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count with each result written back at its original block and row.
         * Because of the +0f step, the values -0.0f, 0.0f, 1.0f in one group produce 1, 1, 2.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // Per-block builders sized from the group id columns.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                // The packed position is decoded into block and row.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }
                KnownSizeFloatOpenHashSet set = sets.get(groupId);
                // First value for the group: create its set and report its size.
                if (set == null) {
                    set = new KnownSizeFloatOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }
                // The retained size before the insert, used for the growth delta.
                long oldRetainedSize = set.getRetainedSize();
                // -0.0f + 0f is 0.0f, so both signed zeros land on one set entry. Non-zero values,
                // infinities and NaN keep their value.
                set.add(dc.getFloat(row) + 0f);
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                // The count after the insert, stored at the original row.
                builder.setInt(row, set.size());
            }
            // Blocks are built after the loop.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Running count in row order for grouped rows, continuing across calls. Each row appends
         * its group's size after the normalized insert.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeFloatOpenHashSet set = sets.get(groupId);
                // The set is created lazily.
                if (set == null) {
                    set = new KnownSizeFloatOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Growth accounting around the insert.
                long oldRetainedSize = set.getRetainedSize();
                // Same zero normalization as every other path of this class.
                set.add(dc.getFloat(row) + 0f);
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                builder.writeInt(set.size());
            }
            return builder.build();
        }

        /**
         * Adds each grouped row's normalized float to its group's set, producing no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeFloatOpenHashSet set = sets.get(groupId);
                // Creates the group's set on its first row.
                if (set == null) {
                    set = new KnownSizeFloatOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                long oldRetainedSize = set.getRetainedSize();
                // Zero-normalized insert, with the delta reported on the next line.
                set.add(dc.getFloat(row) + 0f);
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Creates a DistinctCountFloat for newGroupCount groups and unions each mapped old set
         * into its new id. Values common to several merged groups count once.
         */
        @Override
        public DistinctCountFloat merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountFloat result = new DistinctCountFloat();
            // Capacity is reserved before any set is placed in result.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeFloatOpenHashSet set = result.sets.get(groupId);
                // Lazy creation of the target set in result.
                if (set == null) {
                    set = new KnownSizeFloatOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Union growth is reported to result's array.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(sets.get(oldId));
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Per-group counts for the range [startGroupId, endGroupId), with 0 for groups without a
         * set.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeFloatOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable output aligned with groupIds: null for -1, otherwise the group's count.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeFloatOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One zero row for empty input.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus reported set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * Replaces the array, discarding all sets.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountFloat for FLOAT input under DISTINCT_COUNT with INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.FLOAT, DataTypes.INT, DistinctCountFloat.class);
    }

    /**
     * Distinct count for nullable TIME input. Each value is read with getLong and stored in a long
     * set, so two times count as one exactly when their long values are equal. Nulls are skipped.
     */
    public static class DistinctCountNullableTime implements Aggregator {
        /**
         * JOL shallow size for getRetainedSize.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountNullableTime.class).instanceSize();

        /**
         * Long sets per group id, holding the TIME values as read by getLong.
         */
        KnownSizeBigArray<KnownSizeLongOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count across blocks. Non-null times grow the group's set, nulls
         * report the current count, and ungrouped rows get 0, each written at its own block and
         * row. Example: times t1, t1, null, t2 in one group give 1, 1, 1, 2.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // Ungrouped rows get 0.
                if (groupId == -1) {
                    builder.setInt(row, 0);
                } else if (dc.isNull(row)) {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    builder.setInt(row, set == null ? 0 : set.size());
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    // The group's first non-null time creates its set.
                    if (set == null) {
                        set = new KnownSizeLongOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // The size is read before insert for the growth delta.
                    long oldRetainedSize = set.getRetainedSize();
                    // The long read by getLong is the value compared for distinctness.
                    set.add(dc.getLong(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    // Count including this row.
                    builder.setInt(row, set.size());
                }
            }
            // Blocks are built after all positions.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Row-order running count of distinct times per group, continuing from earlier calls.
         * Ungrouped rows write 0, and nulls write the unchanged count.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // An output slot is still emitted for ungrouped rows.
                    builder.writeInt(0);
                } else if (dc.isNull(row)) {
                    // A null leaves the count as it was.
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    builder.writeInt(set == null ? 0 : set.size());
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    // Lazy set creation.
                    if (set == null) {
                        set = new KnownSizeLongOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // Growth accounting around add.
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(dc.getLong(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    builder.writeInt(set.size());
                }
            }
            return builder.build();
        }

        /**
         * Adds the non-null times of grouped rows to their sets and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Null and ungrouped rows are skipped, and no set is created for them.
                if (groupId == -1 || dc.isNull(row)) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // A set is created on the first non-null time of the group.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Only the growth from this insert is reported.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Unions old time sets into a new DistinctCountNullableTime under newGroupIds. Ids mapped
         * to -1 and old groups without a set are skipped.
         */
        @Override
        public DistinctCountNullableTime merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountNullableTime result = new DistinctCountNullableTime();
            // Capacity for new ids is reserved first.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // An absent old set means the group saw only nulls, or no rows at all.
                KnownSizeLongOpenHashSet oldSet = sets.get(oldId);
                if (oldSet == null) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Union growth is charged to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(oldSet);
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts for ids in [startGroupId, endGroupId), with 0 where no set exists.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable column following groupIds: null for -1, the count otherwise.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One zero row for the no-groups case.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus tracked set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }


        /**
         * Fresh array, with all groups and tracked bytes dropped.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountNullableTime for NULLABLE_TIME input under DISTINCT_COUNT with
        // INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.NULLABLE_TIME, DataTypes.INT, DistinctCountNullableTime.class);
    }

    /**
     * Distinct count for non-nullable TIME input, read with getLong into per-group long sets
     * without null checks.
     */
    public static class DistinctCountTime implements Aggregator {
        /**
         * JOL shallow instance size.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountTime.class).instanceSize();

        /**
         * Per-group long sets of TIME values, created lazily.
         */
        KnownSizeBigArray<KnownSizeLongOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count of distinct times, written back at each position's original
         * block and row.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block, sized from its group id column.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                // Block index and row are decoded from the packed position.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // First time value for the group creates its set.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }
                // Growth accounting around the insert.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                // The count stored at the original row.
                builder.setInt(row, set.size());
            }
            // Blocks are built after the loop.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Running count in row order over a TIME column for grouped rows. Sets persist across
         * calls.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // Lazy set creation.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Insert with delta reporting.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                builder.writeInt(set.size());
            }
            return builder.build();
        }

        /**
         * Adds each grouped row's time to its group's set and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // The set is created on first use.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Only the growth is reported.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Creates a DistinctCountTime for newGroupCount groups and unions each mapped old set into
         * its new group.
         */
        @Override
        public DistinctCountTime merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountTime result = new DistinctCountTime();
            // Capacity is reserved before the loop.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Union growth is charged to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(sets.get(oldId));
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts per group id for [startGroupId, endGroupId), with 0 for groups without a set.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable output aligned with groupIds, with null for -1.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One zero row for empty input.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * Fresh array, all groups dropped.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountTime for TIME input under DISTINCT_COUNT with INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.TIME, DataTypes.INT, DistinctCountTime.class);
    }

    /**
     * Distinct count for nullable TIMESTAMP input. Values are read with getLong into long sets, so
     * equality of the long value decides distinctness. Nulls never enter a set.
     */
    public static class DistinctCountNullableTimestamp implements Aggregator {
        /**
         * JOL shallow size.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountNullableTimestamp.class).instanceSize();

        /**
         * Long sets per group id for TIMESTAMP values, null until the first non-null value.
         */
        KnownSizeBigArray<KnownSizeLongOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count across blocks. Each row's count is written at its original
         * block and row, with 0 for ungrouped rows and an unchanged count for nulls.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // Ungrouped rows get 0.
                if (groupId == -1) {
                    builder.setInt(row, 0);
                } else if (dc.isNull(row)) {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    builder.setInt(row, set == null ? 0 : set.size());
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    // The group's first non-null timestamp creates the set.
                    if (set == null) {
                        set = new KnownSizeLongOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // The size is read before insert so only growth is reported.
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(dc.getLong(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    // The count including this row.
                    builder.setInt(row, set.size());
                }
            }
            // Build after all positions are written.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Row-order running count of distinct timestamps per group, continuing across calls. Nulls
         * and ungrouped rows still write an output value.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // Ungrouped rows take a slot with 0.
                    builder.writeInt(0);
                } else if (dc.isNull(row)) {
                    // A null repeats the current count.
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    builder.writeInt(set == null ? 0 : set.size());
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    // Lazy set creation.
                    if (set == null) {
                        set = new KnownSizeLongOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // Growth accounting around add.
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(dc.getLong(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    builder.writeInt(set.size());
                }
            }
            return builder.build();
        }

        /**
         * Adds non-null timestamps of grouped rows to the sets and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Skipped rows leave the group's slot as it was.
                if (groupId == -1 || dc.isNull(row)) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // The set is created on the first value.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Only the delta is reported.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Unions timestamp sets into a new DistinctCountNullableTimestamp by the newGroupIds
         * mapping, skipping dropped ids and set-less old groups.
         */
        @Override
        public DistinctCountNullableTimestamp merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountNullableTimestamp result = new DistinctCountNullableTimestamp();
            // Capacity is reserved first.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // An old group with no set contributes nothing.
                KnownSizeLongOpenHashSet oldSet = sets.get(oldId);
                if (oldSet == null) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Union growth is reported to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(oldSet);
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts for [startGroupId, endGroupId), with 0 where no set exists.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable column aligned with groupIds, with null for -1.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One zero row for no groups.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus tracked set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }


        /**
         * Fresh array discards all state.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountNullableTimestamp for NULLABLE_TIMESTAMP input under
        // DISTINCT_COUNT with INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.NULLABLE_TIMESTAMP, DataTypes.INT, DistinctCountNullableTimestamp.class);
    }

    /**
     * Distinct count for non-nullable TIMESTAMP input. Every grouped row's getLong value is added
     * to its group's set.
     */
    public static class DistinctCountTimestamp implements Aggregator {
        /**
         * JOL shallow size.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountTimestamp.class).instanceSize();

        /**
         * Per-group long sets of timestamps.
         */
        KnownSizeBigArray<KnownSizeLongOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count written back at each position's original block and row.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                // The packed position is decoded.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // Lazy set creation with its size reported.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }
                // Delta accounting around the insert.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                // The count stored at the original row.
                builder.setInt(row, set.size());
            }
            // Build after the loop.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Running count in row order for grouped rows, with sets persisting across calls.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // The set is created on first use.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Growth accounting.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                builder.writeInt(set.size());
            }
            return builder.build();
        }

        /**
         * Adds every grouped timestamp to its set and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // Lazy creation.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Delta reporting around add.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * New DistinctCountTimestamp sized to newGroupCount, with mapped old sets unioned into it.
         */
        @Override
        public DistinctCountTimestamp merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountTimestamp result = new DistinctCountTimestamp();
            // Capacity is reserved before the loop.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Union growth is charged to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(sets.get(oldId));
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts for [startGroupId, endGroupId), with 0 for groups without a set.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable column following groupIds, with null for -1.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One zero row for the no-group case.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * Fresh array drops every group.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountTimestamp for TIMESTAMP input under DISTINCT_COUNT with INT
        // output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.TIMESTAMP, DataTypes.INT, DistinctCountTimestamp.class);
    }

    /**
     * Distinct count for nullable DATE input. Dates are read with getLong into long sets, and null
     * values are skipped, so a date-less group counts 0.
     */
    public static class DistinctCountNullableDate implements Aggregator {
        /**
         * JOL shallow size.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountNullableDate.class).instanceSize();

        /**
         * Long sets per group id for DATE values, null until the first non-null date.
         */
        KnownSizeBigArray<KnownSizeLongOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count across blocks, with each count written back at its row. Nulls
         * report without adding, and ungrouped rows get 0. Example: dates d1, null, d2, d1 in one
         * group give 1, 1, 2, 2.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // Ungrouped rows get 0.
                if (groupId == -1) {
                    builder.setInt(row, 0);
                } else if (dc.isNull(row)) {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    builder.setInt(row, set == null ? 0 : set.size());
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    // The first non-null date creates the group's set.
                    if (set == null) {
                        set = new KnownSizeLongOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // Size read before the insert.
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(dc.getLong(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    // The count including this row.
                    builder.setInt(row, set.size());
                }
            }
            // Build after all positions.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Row-order running count of distinct dates per group, continuing across calls. Nulls and
         * ungrouped rows still produce an output row.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // Ungrouped rows get 0.
                    builder.writeInt(0);
                } else if (dc.isNull(row)) {
                    // A null keeps the count unchanged.
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    builder.writeInt(set == null ? 0 : set.size());
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupId);
                    // Lazy set creation.
                    if (set == null) {
                        set = new KnownSizeLongOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // Growth accounting around add.
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(dc.getLong(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    builder.writeInt(set.size());
                }
            }
            return builder.build();
        }

        /**
         * Adds non-null dates of grouped rows to their sets and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Nulls and ungrouped rows are skipped, so an all-null group gets no set.
                if (groupId == -1 || dc.isNull(row)) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // The set is created on the first non-null date.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Delta reporting.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Unions date sets into a new DistinctCountNullableDate under newGroupIds, skipping
         * dropped ids and old groups without a set.
         */
        @Override
        public DistinctCountNullableDate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountNullableDate result = new DistinctCountNullableDate();
            // Capacity is reserved first.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // An old group that recorded no date is skipped.
                KnownSizeLongOpenHashSet oldSet = sets.get(oldId);
                if (oldSet == null) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Union growth is charged to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(oldSet);
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts for [startGroupId, endGroupId), with 0 where no set exists.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable output aligned with groupIds, with null for -1.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One zero row for empty input.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }


        /**
         * Fresh array drops all state.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountNullableDate for NULLABLE_DATE input under DISTINCT_COUNT with
        // INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.NULLABLE_DATE, DataTypes.INT, DistinctCountNullableDate.class);
    }

    /**
     * Distinct count for non-nullable DATE input. Every grouped row's getLong value is added
     * without a null check.
     */
    public static class DistinctCountDate implements Aggregator {
        /**
         * JOL shallow size.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountDate.class).instanceSize();

        /**
         * Per-group long sets of dates, created lazily.
         */
        KnownSizeBigArray<KnownSizeLongOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count, written at each position's original block and row.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                // Block and row are decoded from the packed position.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // The set is created on the group's first date.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }
                // Delta accounting around the insert.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                // The count stored at the original row.
                builder.setInt(row, set.size());
            }
            // Build after the loop.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Row-order running count for grouped rows, with state continuing across calls.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // Lazy set creation.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Growth accounting.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                builder.writeInt(set.size());
            }
            return builder.build();
        }

        /**
         * Adds every grouped date to its set and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                // The set is created on first use.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Delta reporting.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getLong(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * New DistinctCountDate sized to newGroupCount, with mapped old sets unioned into it.
         */
        @Override
        public DistinctCountDate merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountDate result = new DistinctCountDate();
            // Capacity is reserved before the loop.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeLongOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result.
                if (set == null) {
                    set = new KnownSizeLongOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Union growth is charged to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(sets.get(oldId));
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts for [startGroupId, endGroupId), with 0 for groups without a set.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeLongOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable column aligned with groupIds, with null for -1.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeLongOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One zero row for no groups.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * Fresh array drops all groups.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountDate for DATE input under DISTINCT_COUNT with INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.DATE, DataTypes.INT, DistinctCountDate.class);
    }

    /**
     * Distinct count for nullable DOUBLE input. Nulls are skipped, and each non-null value is
     * shifted by +0d so 0.0 and -0.0 count as one value.
     */
    public static class DistinctCountNullableDouble implements Aggregator {
        /**
         * JOL shallow size.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountNullableDouble.class).instanceSize();

        /**
         * One KnownSizeDoubleOpenHashSet per group id, null until the first non-null double.
         */
        KnownSizeBigArray<KnownSizeDoubleOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count across blocks, with each count written back at its row. Nulls
         * report without inserting, and ungrouped rows get 0. Example: -0.0, 0.0, null, 3.5 in one
         * group give 1, 1, 1, 2.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // Ungrouped rows get 0.
                if (groupId == -1) {
                    builder.setInt(row, 0);
                } else if (dc.isNull(row)) {
                    KnownSizeDoubleOpenHashSet set = sets.get(groupId);
                    builder.setInt(row, set == null ? 0 : set.size());
                } else {
                    KnownSizeDoubleOpenHashSet set = sets.get(groupId);
                    // The first non-null double creates the set.
                    if (set == null) {
                        set = new KnownSizeDoubleOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // Size read before the insert.
                    long oldRetainedSize = set.getRetainedSize();
                    // -0.0 + 0d yields 0.0 under default IEEE rounding, so both zeros share one
                    // entry. Other values, NaN included, keep their value.
                    set.add(dc.getDouble(row) + 0d);
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    // The count including this row.
                    builder.setInt(row, set.size());
                }
            }
            // Build after all positions.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Row-order running count of distinct doubles per group, continuing across calls. Nulls
         * and ungrouped rows still produce an output row.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // Ungrouped rows get 0.
                    builder.writeInt(0);
                } else if (dc.isNull(row)) {
                    // A null keeps the count as it was.
                    KnownSizeDoubleOpenHashSet set = sets.get(groupId);
                    builder.writeInt(set == null ? 0 : set.size());
                } else {
                    KnownSizeDoubleOpenHashSet set = sets.get(groupId);
                    // Lazy set creation.
                    if (set == null) {
                        set = new KnownSizeDoubleOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    long oldRetainedSize = set.getRetainedSize();
                    // The same zero normalization as the other entry points, so counts agree
                    // between them.
                    set.add(dc.getDouble(row) + 0d);
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    builder.writeInt(set.size());
                }
            }
            return builder.build();
        }

        /**
         * Adds zero-normalized non-null doubles of grouped rows to their sets and produces no
         * output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Skipped rows create no set.
                if (groupId == -1 || dc.isNull(row)) {
                    continue;
                }
                KnownSizeDoubleOpenHashSet set = sets.get(groupId);
                // The set is created on the first non-null double.
                if (set == null) {
                    set = new KnownSizeDoubleOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                long oldRetainedSize = set.getRetainedSize();
                // Normalized insert; the delta is reported next.
                set.add(dc.getDouble(row) + 0d);
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Unions double sets into a new DistinctCountNullableDouble under newGroupIds, skipping
         * dropped ids and set-less old groups. Stored values are already normalized.
         */
        @Override
        public DistinctCountNullableDouble merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountNullableDouble result = new DistinctCountNullableDouble();
            // Capacity is reserved first.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // An old group without a set is skipped.
                KnownSizeDoubleOpenHashSet oldSet = sets.get(oldId);
                if (oldSet == null) {
                    continue;
                }
                KnownSizeDoubleOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result.
                if (set == null) {
                    set = new KnownSizeDoubleOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Union growth is charged to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(oldSet);
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts for [startGroupId, endGroupId), with 0 where no set exists.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeDoubleOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable output aligned with groupIds, with null for -1.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeDoubleOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One zero row for empty input.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * Fresh array drops all state.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountNullableDouble for NULLABLE_DOUBLE input under DISTINCT_COUNT
        // with INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.NULLABLE_DOUBLE, DataTypes.INT, DistinctCountNullableDouble.class);
    }

    /**
     * Distinct count for non-nullable DOUBLE input. Each grouped row's value is zero-normalized
     * with +0d and added without a null check.
     */
    public static class DistinctCountDouble implements Aggregator {
        /**
         * JOL shallow size.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountDouble.class).instanceSize();

        /**
         * Per-group double sets, created lazily.
         */
        KnownSizeBigArray<KnownSizeDoubleOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count, written at each position's original block and row. Values
         * 2.0, -0.0, 0.0 in one group give 1, 2, 2.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                // The packed position is decoded.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }
                KnownSizeDoubleOpenHashSet set = sets.get(groupId);
                // The set is created on the group's first double.
                if (set == null) {
                    set = new KnownSizeDoubleOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }
                // Size read before the insert.
                long oldRetainedSize = set.getRetainedSize();
                // Adding 0d folds -0.0 into 0.0 and leaves every other value as it is.
                set.add(dc.getDouble(row) + 0d);
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                // The count stored at the original row.
                builder.setInt(row, set.size());
            }
            // Build after the loop.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Row-order running count for grouped rows, continuing across calls.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeDoubleOpenHashSet set = sets.get(groupId);
                // Lazy set creation.
                if (set == null) {
                    set = new KnownSizeDoubleOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                long oldRetainedSize = set.getRetainedSize();
                // Normalized insert, matching the other paths.
                set.add(dc.getDouble(row) + 0d);
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                builder.writeInt(set.size());
            }
            return builder.build();
        }

        /**
         * Adds every grouped row's normalized double to its set and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeDoubleOpenHashSet set = sets.get(groupId);
                // The set is created on first use.
                if (set == null) {
                    set = new KnownSizeDoubleOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                long oldRetainedSize = set.getRetainedSize();
                // Normalized insert with delta reporting.
                set.add(dc.getDouble(row) + 0d);
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * New DistinctCountDouble sized to newGroupCount, with mapped old sets unioned into it.
         */
        @Override
        public DistinctCountDouble merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountDouble result = new DistinctCountDouble();
            // Capacity is reserved before the loop.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeDoubleOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result.
                if (set == null) {
                    set = new KnownSizeDoubleOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Union growth is charged to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(sets.get(oldId));
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts for [startGroupId, endGroupId), with 0 for groups without a set.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeDoubleOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable column aligned with groupIds, with null for -1.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeDoubleOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One zero row for no groups.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * Fresh array drops all groups.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountDouble for DOUBLE input under DISTINCT_COUNT with INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.DOUBLE, DataTypes.INT, DistinctCountDouble.class);
    }

    /**
     * Distinct count for nullable BOOL input. A group's set can only ever hold true and false, so
     * every count is 0, 1 or 2. Nulls are skipped and do not raise the count.
     */
    public static class DistinctCountNullableBoolean implements Aggregator {
        /**
         * JOL shallow size.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountNullableBoolean.class).instanceSize();

        /**
         * One KnownSizeBooleanOpenHashSet per group id, null until the group's first non-null
         * boolean.
         */
        KnownSizeBigArray<KnownSizeBooleanOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count across blocks, with each count written back at its row.
         * Example: true, null, true, false in one group give 1, 1, 1, 2.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                // Ungrouped rows get 0.
                if (groupId == -1) {
                    builder.setInt(row, 0);
                } else if (dc.isNull(row)) {
                    KnownSizeBooleanOpenHashSet set = sets.get(groupId);
                    builder.setInt(row, set == null ? 0 : set.size());
                } else {
                    KnownSizeBooleanOpenHashSet set = sets.get(groupId);
                    // The first non-null boolean creates the set.
                    if (set == null) {
                        set = new KnownSizeBooleanOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // Size read before the insert.
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(dc.getBoolean(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    // The count including this row, at most 2.
                    builder.setInt(row, set.size());
                }
            }
            // Build after all positions.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Row-order running count of distinct booleans per group, continuing across calls. Once a
         * group has seen both values, every later row reports 2.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    // Ungrouped rows get 0.
                    builder.writeInt(0);
                } else if (dc.isNull(row)) {
                    // A null keeps the count unchanged.
                    KnownSizeBooleanOpenHashSet set = sets.get(groupId);
                    builder.writeInt(set == null ? 0 : set.size());
                } else {
                    KnownSizeBooleanOpenHashSet set = sets.get(groupId);
                    // Lazy set creation.
                    if (set == null) {
                        set = new KnownSizeBooleanOpenHashSet(1);
                        sets.set(groupId, set);
                        sets.reportRetainedSize(set.getRetainedSize());
                    }

                    // Growth accounting around add.
                    long oldRetainedSize = set.getRetainedSize();
                    set.add(dc.getBoolean(row));
                    sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                    builder.writeInt(set.size());
                }
            }
            return builder.build();
        }

        /**
         * Adds non-null booleans of grouped rows to their sets and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                // Skipped rows create no set.
                if (groupId == -1 || dc.isNull(row)) {
                    continue;
                }
                KnownSizeBooleanOpenHashSet set = sets.get(groupId);
                // The set is created on the first non-null value.
                if (set == null) {
                    set = new KnownSizeBooleanOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Delta reporting.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getBoolean(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * Unions boolean sets into a new DistinctCountNullableBoolean under newGroupIds. Old
         * groups {true} and {false} mapped together give a count of 2. Dropped ids and set-less
         * groups are skipped.
         */
        @Override
        public DistinctCountNullableBoolean merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountNullableBoolean result = new DistinctCountNullableBoolean();
            // Capacity is reserved first.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                // An old group without a set is skipped.
                KnownSizeBooleanOpenHashSet oldSet = sets.get(oldId);
                if (oldSet == null) {
                    continue;
                }
                KnownSizeBooleanOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result.
                if (set == null) {
                    set = new KnownSizeBooleanOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Union growth is charged to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(oldSet);
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts for [startGroupId, endGroupId), each 0, 1 or 2.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeBooleanOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable column aligned with groupIds, with null for -1.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeBooleanOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One zero row for empty input.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * Fresh array drops all state.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountNullableBoolean for NULLABLE_BOOL input under DISTINCT_COUNT with
        // INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.NULLABLE_BOOL, DataTypes.INT, DistinctCountNullableBoolean.class);
    }

    /**
     * Distinct count for non-nullable BOOL input. Every grouped row adds its boolean, so a group's
     * count is 1 or 2 once it has any row.
     */
    public static class DistinctCountBoolean implements Aggregator {
        /**
         * JOL shallow size.
         */
        private static final int INSTANCE_SIZE =
                ClassLayout.parseClass(DistinctCountBoolean.class).instanceSize();

        /**
         * Per-group boolean sets, created lazily.
         */
        KnownSizeBigArray<KnownSizeBooleanOpenHashSet> sets = new KnownSizeBigArray<>(true);

        /**
         * Sorted-order running count, written at each position's original block and row. Example:
         * false, false, true give 1, 1, 2.
         */
        @Override
        public List<DataColumn> executeCumulativeWithOrder(List<DataColumn> groupIds, List<DataColumn> valueColumn,
                                                           LongArrayList sortedPositions) {
            // One builder per block.
            List<DataColumnBuilder> result = new ArrayList<>();
            for (int i = 0; i < valueColumn.size(); i++) {
                result.add(Utils.create(getResultType(), groupIds.get(i).rowSize()));
            }
            for (long position : sortedPositions) {
                // The packed position is decoded.
                int blockId = IntIntPair.decodeFirst(position);
                int row = IntIntPair.decodeSecond(position);
                int groupId = groupIds.get(blockId).getInt(row);
                DataColumn dc = valueColumn.get(blockId);
                DataColumnBuilder builder = result.get(blockId);

                if (groupId == -1) {
                    continue;
                }
                KnownSizeBooleanOpenHashSet set = sets.get(groupId);
                // The set is created on the group's first row.
                if (set == null) {
                    set = new KnownSizeBooleanOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }
                // Size read before the insert.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getBoolean(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                // The count stored at the original row.
                builder.setInt(row, set.size());
            }
            // Build after the loop.
            List<DataColumn> columns = new ArrayList<>();
            for (DataColumnBuilder b : result) {
                columns.add(b.build());
            }
            return columns;
        }

        /**
         * Row-order running count for grouped rows, continuing across calls.
         */
        @Override
        public DataColumn executeCumulative(DataColumn dc, int rowSize, int[] groupIds) {
            DataColumnBuilder builder = Utils.create(getResultType(), groupIds.length);
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeBooleanOpenHashSet set = sets.get(groupId);
                // Lazy set creation.
                if (set == null) {
                    set = new KnownSizeBooleanOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Growth accounting.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getBoolean(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
                builder.writeInt(set.size());
            }
            return builder.build();
        }

        /**
         * Adds each grouped boolean to its set and produces no output.
         */
        @Override
        public void execute(DataColumn dc, int rowSize, int[] groupIds) {
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds[row];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeBooleanOpenHashSet set = sets.get(groupId);
                // The set is created on first use.
                if (set == null) {
                    set = new KnownSizeBooleanOpenHashSet(1);
                    sets.set(groupId, set);
                    sets.reportRetainedSize(set.getRetainedSize());
                }

                // Delta reporting.
                long oldRetainedSize = set.getRetainedSize();
                set.add(dc.getBoolean(row));
                sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
        }

        /**
         * New DistinctCountBoolean sized to newGroupCount, with mapped old sets unioned into it,
         * so each merged group's count is at most 2.
         */
        @Override
        public DistinctCountBoolean merge(int rowSize, int[] newGroupIds, int newGroupCount) {
            DistinctCountBoolean result = new DistinctCountBoolean();
            // Capacity is reserved before the loop.
            result.ensureCapacity(newGroupCount);
            for (int oldId = 0; oldId < rowSize; oldId++) {
                int groupId = newGroupIds[oldId];
                if (groupId == -1) {
                    continue;
                }
                KnownSizeBooleanOpenHashSet set = result.sets.get(groupId);
                // The target set is created inside result.
                if (set == null) {
                    set = new KnownSizeBooleanOpenHashSet(1);
                    result.sets.set(groupId, set);
                    result.sets.reportRetainedSize(set.getRetainedSize());
                }

                // Union growth is charged to result.
                long oldRetainedSize = set.getRetainedSize();
                set.addAll(sets.get(oldId));
                result.sets.reportRetainedSize(set.getRetainedSize() - oldRetainedSize);
            }
            return result;
        }

        /**
         * Forwards the group count to the array.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            sets.ensureCapacity(groupCount);
        }

        /**
         * Counts for [startGroupId, endGroupId), with 0 for groups without a set.
         */
        @Override
        public DataColumn getOutput(int startGroupId, int endGroupId) {
            DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId);
            for (int groupId = startGroupId; groupId < endGroupId; groupId++) {
                KnownSizeBooleanOpenHashSet set = sets.get(groupId);
                if (set == null) {
                    ret.writeInt(0);
                } else {
                    ret.writeInt(set.size());
                }
            }
            return ret.build();
        }

        /**
         * Nullable column aligned with groupIds, with null for -1.
         */
        @Override
        public DataColumn getNullableOutput(int[] groupIds) {
            DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()));
            for (int row = 0; row < groupIds.length; row++) {
                if (groupIds[row] == -1) {
                    ret.writeNull();
                } else {
                    KnownSizeBooleanOpenHashSet set = sets.get(groupIds[row]);
                    if (set == null) {
                        ret.writeInt(0);
                    } else {
                        ret.writeInt(set.size());
                    }
                }
            }
            return ret.build();
        }

        /**
         * One zero row for no groups.
         */
        @Override
        public DataColumn getEmptyOutput() {
            DataColumnBuilder builder = DataColumnCreator.create(getResultType(), 1);
            builder.writeInt(0);
            return builder.build();
        }

        /**
         * INT result type.
         */
        @Override
        public FieldType getResultType() {
            return FieldTypes.createSimplicity(DataTypes.INT);
        }

        /**
         * Shallow size plus set bytes.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + sets.getRetainedSize();
        }

        /**
         * Fresh array drops all groups.
         */
        @Override
        public void reset() {
            sets = new KnownSizeBigArray<>(true);
        }
    }

    static {
        // Registers DistinctCountBoolean for BOOL input under DISTINCT_COUNT with INT output.
        Aggregators.register(AggregateSignature.Aggregation.DISTINCT_COUNT,
                DataTypes.BOOL, DataTypes.INT, DistinctCountBoolean.class);
    }
}
