/*
 * Assigns per-group rank or dense-rank numbers to rows while keeping only the values that can
 * reach the first topN ranks, with one helper for each primitive column type and its nullable
 * form. Each helper takes rows one block at a time through add. For every group id it keeps a heap
 * of at most topN distinct values and a map from each kept value to the packed (block, row)
 * positions of the rows holding it. Rows whose value cannot enter the heap are discarded.
 * getOutput drains every group's heap into per-block int arrays, turns them into nullable int
 * columns where 0 (no rank) becomes null, and then releases the accumulated state. getOutput only
 * scans group ids below the count last given to ensureCapacity, so that call must cover every
 * group id used in add. The nullable helpers also keep each group's null positions and rank them
 * as one tie group, placed before or after the values according to the sort order's nulls-first
 * setting.
 */
package com.lorbenex.polars.gen.ranklimit;

import com.lorbenex.polars.block.operator.tools.queue.ComparatorUtils;
import com.lorbenex.polars.block.operator.windowBI.executor.rank.RankLimitHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.rank.RankLimitHelperGenerator;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import it.unimi.dsi.fastutil.doubles.Double2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.doubles.DoubleComparator;
import it.unimi.dsi.fastutil.doubles.DoubleHeapPriorityQueue;
import it.unimi.dsi.fastutil.floats.Float2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.floats.FloatArrayList;
import it.unimi.dsi.fastutil.floats.FloatComparator;
import it.unimi.dsi.fastutil.floats.FloatHeapPriorityQueue;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntComparator;
import it.unimi.dsi.fastutil.ints.IntHeapPriorityQueue;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongComparator;
import it.unimi.dsi.fastutil.longs.LongHeapPriorityQueue;

import java.util.Collections;
import java.util.Iterator;

import org.openjdk.jol.info.ClassLayout;

/**
 * Holds no state of its own. Loading it runs the static block that binds each data type to a
 * helper class.
 */
public class RankLimitHelpers {

    static {
        // Runs once, when the class is initialized. Each non-null type maps to a helper that reads
        // values directly, and each nullable type maps to a helper that also tracks null rows
        // apart from the heap.
        RankLimitHelperGenerator.register(DataTypes.INT, IntRankLimitHelper.class);
        RankLimitHelperGenerator.register(DataTypes.NULLABLE_INT, NullableIntRankLimitHelper.class);
        RankLimitHelperGenerator.register(DataTypes.LONG, LongRankLimitHelper.class);
        // DATE, TIME and TIMESTAMP share the long helper, so their values are read with getLong
        // and ordered as plain longs.
        RankLimitHelperGenerator.register(DataTypes.DATE, LongRankLimitHelper.class);
        RankLimitHelperGenerator.register(DataTypes.TIME, LongRankLimitHelper.class);
        RankLimitHelperGenerator.register(DataTypes.TIMESTAMP, LongRankLimitHelper.class);
        RankLimitHelperGenerator.register(DataTypes.NULLABLE_LONG, NullableLongRankLimitHelper.class);
        // The nullable date and time types likewise reuse the nullable long helper.
        RankLimitHelperGenerator.register(DataTypes.NULLABLE_DATE, NullableLongRankLimitHelper.class);
        RankLimitHelperGenerator.register(DataTypes.NULLABLE_TIME, NullableLongRankLimitHelper.class);
        RankLimitHelperGenerator.register(DataTypes.NULLABLE_TIMESTAMP, NullableLongRankLimitHelper.class);
        RankLimitHelperGenerator.register(DataTypes.FLOAT, FloatRankLimitHelper.class);
        RankLimitHelperGenerator.register(DataTypes.NULLABLE_FLOAT, NullableFloatRankLimitHelper.class);
        RankLimitHelperGenerator.register(DataTypes.DOUBLE, DoubleRankLimitHelper.class);
        RankLimitHelperGenerator.register(DataTypes.NULLABLE_DOUBLE, NullableDoubleRankLimitHelper.class);
    }

    /**
     * Ranks int values per group. There is no isNull test, so every grouped row's getInt value
     * takes part in the ranking.
     */
    public static class IntRankLimitHelper extends RankLimitHelper {

        /**
         * Shallow size of one helper object as measured by JOL. It is the fixed base term of
         * getRetainedSize.
         */
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(IntRankLimitHelper.class).instanceSize();

        /**
         * Indexed by group id. Each map sends a kept value to the positions of every row that
         * holds it, so tied rows share one entry and one heap slot.
         */
        private ObjectBigArray<Int2ObjectOpenHashMap<LongArrayList>> maps;
        /**
         * Indexed by group id, parallel to maps. Each heap holds every kept distinct value once,
         * at most topN of them. Its head is the value that compares lowest under comparator, which
         * add evicts first.
         */
        private ObjectBigArray<IntHeapPriorityQueue> queues;
        /**
         * Row count of each block passed to add, in call order. Its size is the id given to the
         * next block, and its entries size the ranking arrays in getOutput.
         */
        private IntArrayList blockRowSize;
        /**
         * Decides which values survive in add and which value receives rank 1 in the rank writers.
         */
        private final IntComparator comparator;

        private boolean outputExported = false;
        /**
         * Upper bound on the group ids that getOutput scans. Only ensureCapacity sets it, so if
         * ensureCapacity is never called the bound stays 0 and every row comes out null.
         */
        private int groupCapacity = 0;

        /**
         * Running byte estimate of the per-group maps, queues, keys and positions. It is an int,
         * widened to long only in getRetainedSize.
         */
        private int retainedSize = 0;
        /**
         * Shallow size of one map plus one queue, charged once when a group first appears in add.
         */
        private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Int2ObjectOpenHashMap.class).instanceSize() + ClassLayout.parseClass(IntHeapPriorityQueue.class).instanceSize();

        public IntRankLimitHelper(SortOrder sortOrder, int topN, boolean dense) {
            super(sortOrder, topN, dense);
            this.maps = new ObjectBigArray<>();
            this.queues = new ObjectBigArray<>();
            this.blockRowSize = new IntArrayList();
            // Ascending order picks the bottom comparator and any other order the top one. Every
            // ordering decision in add, writeRank and writeDenseRank goes through this choice, so
            // changing it reverses both which values are kept and which value is ranked 1.
            this.comparator = sortOrder.isAscending() ? ComparatorUtils.bottomIntComparator : ComparatorUtils.topIntComparator;
        }

        /**
         * Folds one block into the per-group state. Each grouped row is either recorded under its
         * value or dropped because its value cannot be among the group's topN distinct values. The
         * block is counted even if every row is skipped, so block ids follow the order of add
         * calls and getOutput returns one column per call.
         */
        @Override
        public void add(DataColumn groupIds, DataColumn dataColumn) {
            // The block id equals the number of blocks already seen; for example, the third call
            // to add gets id 2, which later indexes the ranking array.
            int blockId = blockRowSize.size();
            int rowSize = groupIds.rowSize();
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds.getInt(row);
                // Group id -1 means the row belongs to no group. It is never stored, so its rank
                // stays 0 and it comes out null.
                if (groupId == -1) {
                    continue;
                }
                // Packs the block id and row index into one long, so a single list can hold
                // positions from many blocks. getOutput unpacks them with decodeFirst and
                // decodeSecond.
                long position = IntIntPair.encode(blockId, row);
                Int2ObjectOpenHashMap<LongArrayList> map = maps.get(groupId);
                IntHeapPriorityQueue queue = queues.get(groupId);
                // The map and queue are created together on a group's first row, so a group with a
                // queue always has a map, and getOutput can test the queue alone.
                if (map == null) {
                    map = new Int2ObjectOpenHashMap<>();
                    maps.set(groupId, map);
                    queue = new IntHeapPriorityQueue(comparator);
                    queues.set(groupId, queue);

                    retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                }
                int val = dataColumn.getInt(row);
                LongArrayList positions = map.get(val);
                // A value that is already kept only gains a position. The heap holds distinct
                // values, so ties never use up a topN slot: with topN 2 and rows 5, 5, 7, the
                // group keeps both values and all three rows.
                if (positions != null) {
                    positions.add(position);
                } else if (queue.size() < topN) {
                    queue.enqueue(val);
                    map.computeIfAbsent(val, k -> new LongArrayList()).add(position);

                    retainedSize += Integer.BYTES + Long.BYTES;
                } else {
                    // The heap is full. Its head is the kept value that writeRank ranks last, so
                    // it is the only one a newcomer has to beat.
                    int peek = queue.first();
                    // compare(head, val) < 0 means val orders above the head, so the head is
                    // evicted. Otherwise the row cannot enter the kept values and is skipped.
                    if (comparator.compare(peek, val) < 0) {
                        // Dequeuing before enqueuing keeps the heap at exactly topN values.
                        int old = queue.dequeue();
                        queue.enqueue(val);
                        // Removing the evicted value's list drops all of its rows, so those rows
                        // keep rank 0 and come out null even if they were seen in earlier blocks.
                        LongArrayList oldList = map.remove(old);
                        // 用这个表的数据，替换原来的
                        map.computeIfAbsent(val, k -> new LongArrayList()).add(position);

                        // Combined with the Long.BYTES charged after the branch, the net change
                        // for an eviction is Long.BYTES minus (old list size - 1) * Long.BYTES; an
                        // evicted value with 3 rows gives 8 - 16 = -8.
                        retainedSize -= (oldList.size() - 1) * Long.BYTES;
                    } else {
                        // Skips the position charge below, because nothing was stored for this
                        // row.
                        continue;
                    }
                }
                // Charges the single position stored by whichever of the three recording branches
                // ran.
                retainedSize += Long.BYTES;
            }

            // Appended after the loop, so rows inside the loop use the block id taken from the
            // size before this call.
            blockRowSize.add(groupIds.rowSize());
        }

        /**
         * Builds one nullable int rank column per added block. Unranked rows keep 0 and become
         * null, kept rows get their group's rank, and the per-group state is released at the end.
         */
        @Override
        public DataColumn[] getOutput() {
            DataColumn[] result = new DataColumn[blockRowSize.size()];
            // Rank 0 stands for no rank because real ranks start at 1. New int arrays start
            // zeroed, so skipped, evicted and ungrouped rows need no writes.
            int[][] ranking = new int[blockRowSize.size()][];
            for (int i = 0; i < blockRowSize.size(); i++) {
                int rowSize = blockRowSize.getInt(i);
                ranking[i] = new int[rowSize];
            }
            // Visits only group ids below groupCapacity. A group id used in add but not covered by
            // ensureCapacity is never ranked.
            for (int i = 0; i < groupCapacity; i++) {

                IntHeapPriorityQueue queue = this.queues.get(i);
                // A group id that never appeared in add has no queue and contributes nothing.
                if (queue == null) {
                    continue;
                }

                Int2ObjectOpenHashMap<LongArrayList> map = maps.get(i);
                // With dense, each distinct value gets the next consecutive rank. Otherwise ranks
                // skip forward by the size of each tie. Both kinds start at 1.
                if (dense) {
                    writeDenseRank(ranking, queue, map, 1);
                } else {
                    writeRank(ranking, queue, map, 1);
                }
            }
            for (int i = 0; i < result.length; i++) {
                int[] rankResult = ranking[i];
                // Each column has exactly the rows of the matching add call, in their original
                // order.
                DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
                for (int k : rankResult) {
                    // Maps the 0 sentinel to a null cell, so rows outside the topN ranks and
                    // ungrouped rows read as null.
                    if (k == 0) {
                        builder.writeNull();
                    } else {
                        builder.writeInt(k);
                    }
                }
                result[i] = builder.build();
            }
            // Drops the per-group structures. The rank writers have already drained every queue
            // they visited.
            maps = null;
            queues = null;
            // Resetting retainedSize and clearing blockRowSize leaves getRetainedSize reporting
            // only INSTANCE_SIZE.
            retainedSize = 0;
            blockRowSize.clear();
            outputExported = true;
            return result;
        }


        /**
         * Writes standard ranks with gaps. Rows sharing a value share a rank, and the next value's
         * rank jumps by the tie count. If the top value has 2 rows and the next has 1, with
         * rankFrom 1 and topN 3 they get 1, 1 and 3; with topN 2 the loop stops at rank 3 and the
         * third row keeps 0. The queue is emptied as a side effect.
         */
        private void writeRank(int[][] ranking, IntHeapPriorityQueue queue, Int2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            // When the first rank is already beyond topN there is nothing left to rank.
            if (rankFrom > topN) {
                return;
            }

            IntArrayList rankValues = new IntArrayList();
            // Dequeuing yields values from the lowest under comparator upward. Reversing puts the
            // value that add would evict last at the front, where it receives rankFrom.
            while (queue.size() > 0) {
                rankValues.add(queue.dequeue());
            }
            Collections.reverse(rankValues);

            int rank = rankFrom;
            for (int val : rankValues) {
                // The test is made once per value, so a value whose rank is within topN writes all
                // of its tied rows even when the tie reaches past topN.
                if (rank > topN) {
                    break;
                }
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
                // Advancing by the tie count produces the gap: after a tie of 2 at rank 1, the
                // next value gets rank 3.
                rank += positions.size();
            }
        }

        /**
         * Writes dense ranks: each distinct value gets one rank, consecutive from rankFrom,
         * whatever its tie count. It first keeps at most topN - rankFrom + 1 values by dequeuing
         * from the head, then writes ranks from the highest down while draining the queue.
         */
        private void writeDenseRank(int[][] ranking, IntHeapPriorityQueue queue, Int2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            // Trimming example: rankFrom 2, topN 3 and 3 queued values give 2 + 3 - 1 = 4 > 3, so
            // one head value is dropped and its rows stay 0. With rankFrom 1 the queue already
            // holds at most topN values, so nothing is dropped.
            while (rankFrom + queue.size() - 1 > topN) {
                queue.dequeue();
            }

            while (queue.size() > 0) {
                // The rank is taken before the dequeue. With rankFrom 1 and 3 values, the head
                // gets 3, then 2, then 1, which matches the reversed order used by writeRank.
                int rank = queue.size() + rankFrom - 1;
                int val = queue.dequeue();
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
            }
        }

        /**
         * Sets the scan bound for getOutput to groupCount and grows both per-group arrays to hold
         * that many entries. The bound is overwritten on each call, not raised to the largest
         * value seen.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.groupCapacity = groupCount;
            maps.ensureCapacity(groupCount);
            queues.ensureCapacity(groupCount);
        }

        /**
         * Fixed instance size, plus the running estimate, plus 4 bytes per recorded block; with 3
         * blocks the last term is 12.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + retainedSize + blockRowSize.size() * Integer.BYTES;
        }
    }

    /**
     * Works like the int helper, but keeps null rows apart from the heap. Nulls never compete for
     * topN slots. getOutput ranks them as a single tie group, placed first or last according to
     * isNullsFirst.
     */
    public static class NullableIntRankLimitHelper extends RankLimitHelper {

        private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullableIntRankLimitHelper.class).instanceSize();

        private ObjectBigArray<Int2ObjectOpenHashMap<LongArrayList>> maps;
        private ObjectBigArray<IntHeapPriorityQueue> queues;
        /**
         * Indexed by group id: the packed positions of the rows whose value is null. An entry is
         * created on a group's first null row, so it stays null for groups that only have values.
         */
        private ObjectBigArray<LongArrayList> nullPos;

        private final IntArrayList blockRowSize;
        private final IntComparator comparator;

        private boolean outputExported = false;
        private int groupCapacity = 0;

        private int retainedSize = 0;
        private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Int2ObjectOpenHashMap.class).instanceSize() + ClassLayout.parseClass(IntHeapPriorityQueue.class).instanceSize();

        public NullableIntRankLimitHelper(SortOrder order, int topN, boolean dense) {
            super(order, topN, dense);
            this.maps = new ObjectBigArray<>();
            this.queues = new ObjectBigArray<>();
            this.nullPos = new ObjectBigArray<>();
            this.blockRowSize = new IntArrayList();
            // sortOrder here is the inherited field that the super call fills from order. The
            // comparator choice is the same as in the int helper.
            this.comparator = sortOrder.isAscending() ? ComparatorUtils.bottomIntComparator : ComparatorUtils.topIntComparator;
        }

        @Override
        public void add(DataColumn groupIds, DataColumn dataColumn) {
            int blockId = blockRowSize.size();
            int rowSize = groupIds.rowSize();
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds.getInt(row);
                if (groupId == -1) {
                    continue;
                }
                long position = IntIntPair.encode(blockId, row);
                Int2ObjectOpenHashMap<LongArrayList> map = this.maps.get(groupId);
                IntHeapPriorityQueue queue = this.queues.get(groupId);
                // The map and queue are created before the null test, so a group whose rows are
                // all null still has a queue. getOutput needs that queue to visit the group and
                // rank its nulls.
                if (map == null) {
                    map = new Int2ObjectOpenHashMap<>();
                    this.maps.set(groupId, map);
                    queue = new IntHeapPriorityQueue(comparator);
                    this.queues.set(groupId, queue);

                    retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                }
                // Null rows skip the map and heap entirely. Each one costs only its stored
                // position.
                if (dataColumn.isNull(row)) {
                    LongArrayList pos = nullPos.get(groupId);
                    if (pos == null) {
                        pos = new LongArrayList();
                        nullPos.set(groupId, pos);
                    }
                    pos.add(position);
                    retainedSize += Long.BYTES;
                } else {
                    // Non-null rows follow the same admit, tie or evict path as the int helper.
                    // getInt is called only after isNull is false.
                    int val = dataColumn.getInt(row);
                    LongArrayList positions = map.get(val);
                    if (positions != null) {
                        positions.add(position);
                    } else if (queue.size() < topN) {
                        queue.enqueue(val);
                        map.computeIfAbsent(val, k -> new LongArrayList()).add(position);

                        retainedSize += Integer.BYTES + Long.BYTES;
                    } else {
                        int peek = queue.first();
                        // The head is evicted only when the new value orders above it under
                        // comparator. Otherwise the row is dropped and left unranked.
                        if (comparator.compare(peek, val) < 0) {
                            int old = queue.dequeue();
                            queue.enqueue(val);
                            LongArrayList oldList = map.remove(old);
                            // 用这个表的数据，替换原来的
                            map.computeIfAbsent(val, k -> new LongArrayList()).add(position);

                            retainedSize -= (oldList.size() - 1) * Long.BYTES;
                        } else {
                            // The continue skips the position charge, because the rejected row was
                            // not stored.
                            continue;
                        }
                    }
                    retainedSize += Long.BYTES;
                }
            }
            // Records the block's row count after the loop, so every row in the loop shared one
            // block id.
            blockRowSize.add(groupIds.rowSize());
        }

        /**
         * Same block layout and 0-to-null conversion as the int helper. In addition, each group's
         * nulls are ranked as one tie group, placed before or after the values according to
         * isNullsFirst.
         */
        @Override
        public DataColumn[] getOutput() {
            // Rejects a second call. The state is set to null below, and outputExported stays true
            // afterwards.
            Preconditions.checkArgument(!outputExported, "output result has been exported");
            DataColumn[] result = new DataColumn[blockRowSize.size()];
            int[][] ranking = new int[blockRowSize.size()][];
            for (int i = 0; i < blockRowSize.size(); i++) {
                int rowSize = blockRowSize.getInt(i);
                ranking[i] = new int[rowSize];
            }
            for (int i = 0; i < groupCapacity; i++) {
                IntHeapPriorityQueue queue = this.queues.get(i);
                if (queue == null) {
                    continue;
                }
                Int2ObjectOpenHashMap<LongArrayList> map = this.maps.get(i);
                if (dense) {
                    // Dense, nulls first: nulls share rank 1 and the values are ranked densely
                    // from 2. Without nulls, values start at 1. For example, topN 3 with nulls and
                    // kept values A, B, C gives nulls 1, the top two values 2 and 3, and the head
                    // value is trimmed.
                    if (sortOrder.isNullsFirst()) {
                        LongArrayList pos = this.nullPos.get(i);
                        if (pos != null) {
                            for (long p : pos) {
                                int blockId = IntIntPair.decodeFirst(p);
                                int rowIndex = IntIntPair.decodeSecond(p);
                                ranking[blockId][rowIndex] = 1;
                            }
                            // Passing 2 makes writeDenseRank drop one head value when the queue is
                            // full, so the values still end at topN.
                            writeDenseRank(ranking, queue, map, 2);
                        } else {
                            writeDenseRank(ranking, queue, map, 1);
                        }
                    } else {
                        // Dense, nulls last: nulls take the rank one past the number of kept
                        // values, but only when the queue is not full. With topN 3 and 2 values
                        // the nulls get 3; with 3 values they stay null.
                        if (queue.size() < topN) {
                            LongArrayList pos = this.nullPos.get(i);
                            if (pos != null) {
                                for (long p : pos) {
                                    int blockId = IntIntPair.decodeFirst(p);
                                    int rowIndex = IntIntPair.decodeSecond(p);
                                    // The queue size is read here because writeDenseRank below
                                    // drains the queue. Reading it afterwards would give size 0
                                    // and rank the nulls 1.
                                    ranking[blockId][rowIndex] = queue.size() + 1;
                                }
                            }
                        }
                        writeDenseRank(ranking, queue, map, 1);
                    }
                } else {
                    // Standard rank, nulls first: all nulls tie at 1 and the values start after
                    // the tie, so 3 nulls put the first value at 4. If that start is beyond topN,
                    // writeRank returns without ranking any value.
                    if (sortOrder.isNullsFirst()) {
                        LongArrayList pos = this.nullPos.get(i);
                        if (pos != null) {
                            for (long p : pos) {
                                int blockId = IntIntPair.decodeFirst(p);
                                int rowIndex = IntIntPair.decodeSecond(p);
                                ranking[blockId][rowIndex] = 1;
                            }
                            writeRank(ranking, queue, map, pos.size() + 1);
                        } else {
                            writeRank(ranking, queue, map, 1);
                        }
                    } else {
                        // Standard rank, nulls last: writeRank returns the rank the next value
                        // would have taken, and the nulls take it if it is within topN. For
                        // example, a top value with 2 rows and a next value with 1 give 1, 1, 3,
                        // and the nulls get 4.
                        int nextRank = writeRank(ranking, queue, map, 1);
                        // If writeRank stopped early or ranked up to topN, the returned rank is
                        // beyond topN and the nulls stay unranked.
                        if (nextRank <= topN) {
                            LongArrayList pos = this.nullPos.get(i);
                            if (pos != null) {
                                for (long p : pos) {
                                    int blockId = IntIntPair.decodeFirst(p);
                                    int rowIndex = IntIntPair.decodeSecond(p);
                                    ranking[blockId][rowIndex] = nextRank;
                                }
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < result.length; i++) {
                int[] rankResult = ranking[i];
                // Builds one column per add call, as in the int helper. Rows never written,
                // including nulls outside topN, become null.
                DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
                for (int k : rankResult) {
                    if (k == 0) {
                        builder.writeNull();
                    } else {
                        builder.writeInt(k);
                    }
                }
                result[i] = builder.build();
            }

            // nullPos is released along with maps and queues, because all the null positions have
            // already been copied into ranking.
            maps = null;
            queues = null;
            nullPos = null;
            retainedSize = 0;
            blockRowSize.clear();
            outputExported = true;
            return result;
        }

        /**
         * Same ranking pass as the int helper's writeRank, but it returns the rank after the last
         * value written, or rankFrom when it starts beyond topN. getOutput uses that value to
         * place trailing nulls.
         */
        private int writeRank(int[][] ranking, IntHeapPriorityQueue queue, Int2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            if (rankFrom > topN) {
                // Returning rankFrom, which is already above topN, makes the caller's topN check
                // skip the nulls as well.
                return rankFrom;
            }
            IntArrayList rankValues = new IntArrayList();
            while (queue.size() > 0) {
                rankValues.add(queue.dequeue());
            }
            Collections.reverse(rankValues);

            int rank = rankFrom;
            for (int val : rankValues) {
                // When this break fires, rank is already above topN, and that is the value
                // returned to the caller.
                if (rank > topN) {
                    break;
                }
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
                rank += positions.size();
            }
            // The rank just past the last tie group; for example, ties of 2 and 1 from rankFrom 1
            // return 4.
            return rank;
        }

        /**
         * Dense ranking as in the int helper. getOutput calls it after placing nulls first
         * (rankFrom 2) or after reading the queue size for nulls last (rankFrom 1).
         */
        private void writeDenseRank(int[][] ranking, IntHeapPriorityQueue queue, Int2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            // With rankFrom 2 and a full queue of topN values, one head value is dropped, because
            // the nulls hold rank 1.
            while (rankFrom + queue.size() - 1 > topN) {
                queue.dequeue();
            }

            while (queue.size() > 0) {
                int rank = queue.size() + rankFrom - 1;
                int val = queue.dequeue();
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
            }
        }

        /**
         * nullPos is grown as well, because add sets it by group id for null rows.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.groupCapacity = groupCount;
            this.maps.ensureCapacity(groupCount);
            this.queues.ensureCapacity(groupCount);
            this.nullPos.ensureCapacity(groupCount);
        }

        /**
         * Null positions are already included in retainedSize through the Long.BYTES charged for
         * each null row.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + retainedSize + blockRowSize.size() * Integer.BYTES;
        }
    }

    /**
     * Same keep-topN scheme for long values. It also serves DATE, TIME and TIMESTAMP, whose values
     * are read and compared as longs.
     */
    public static class LongRankLimitHelper extends RankLimitHelper {

        private static final int INSTANCE_SIZE = ClassLayout.parseClass(LongRankLimitHelper.class).instanceSize();

        /**
         * Indexed by group id: each kept long value maps to the packed positions of its rows.
         */
        private ObjectBigArray<Long2ObjectOpenHashMap<LongArrayList>> maps;
        /**
         * Indexed by group id, parallel to maps. Each heap holds up to topN distinct longs, with
         * the lowest under comparator at the head.
         */
        private ObjectBigArray<LongHeapPriorityQueue> queues;
        /**
         * One entry per add call. Its size supplies the next block id, and its values size the
         * ranking arrays.
         */
        private IntArrayList blockRowSize;
        private final LongComparator comparator;

        private boolean outputExported = false;
        /**
         * Scan bound for getOutput, set only through ensureCapacity.
         */
        private int groupCapacity = 0;
        private int retainedSize = 0;
        private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Long2ObjectOpenHashMap.class).instanceSize() + ClassLayout.parseClass(LongHeapPriorityQueue.class).instanceSize();

        public LongRankLimitHelper(SortOrder sortOrder, int topN, boolean dense) {
            super(sortOrder, topN, dense);
            this.maps = new ObjectBigArray<>();
            this.queues = new ObjectBigArray<>();
            this.blockRowSize = new IntArrayList();
            // The ascending flag selects the bottom or top long comparator, which decides both
            // eviction and which value gets rank 1.
            this.comparator = sortOrder.isAscending() ? ComparatorUtils.bottomLongComparator : ComparatorUtils.topLongComparator;
        }

        /**
         * Records one block of grouped long values. A row survives only if its value ties a kept
         * value, fills a free heap slot, or orders above the current head.
         */
        @Override
        public void add(DataColumn groupIds, DataColumn dataColumn) {
            int blockId = blockRowSize.size();
            int rowSize = groupIds.rowSize();
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds.getInt(row);
                // Rows without a group are skipped and come out null.
                if (groupId == -1) {
                    continue;
                }
                // The block id and row index share one long. The block id is the count of earlier
                // add calls.
                long position = IntIntPair.encode(blockId, row);
                Long2ObjectOpenHashMap<LongArrayList> map = maps.get(groupId);
                LongHeapPriorityQueue queue = queues.get(groupId);
                // The first row of a group creates its map and queue and charges
                // MAP_QUEUE_INSTANCE_SIZE once.
                if (map == null) {
                    map = new Long2ObjectOpenHashMap<>();
                    maps.set(groupId, map);
                    queue = new LongHeapPriorityQueue(comparator);
                    queues.set(groupId, queue);

                    retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                }
                long val = dataColumn.getLong(row);
                LongArrayList positions = map.get(val);
                // Ties only extend the position list, so a group can keep more than topN rows but
                // never more than topN distinct values.
                if (positions != null) {
                    positions.add(position);
                } else if (queue.size() < topN) {
                    queue.enqueue(val);
                    map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                    // A new value is charged its key plus Long.BYTES here, and another Long.BYTES
                    // after the branch: 24 bytes in total for a long value.
                    retainedSize += Long.BYTES + Long.BYTES;
                } else {
                    long peek = queue.first();
                    // The head is replaced only when the new value orders above it. Equal values
                    // never reach this point, because ties are caught by the map lookup.
                    if (comparator.compare(peek, val) < 0) {
                        long old = queue.dequeue();
                        queue.enqueue(val);
                        // The evicted value's positions are discarded, leaving those rows at rank
                        // 0 and therefore null.
                        LongArrayList oldList = map.remove(old);
                        // 用这个表的数据，替换原来的
                        map.computeIfAbsent(val, k -> new LongArrayList()).add(position);

                        retainedSize -= (oldList.size() - 1) * Long.BYTES;
                    } else {
                        // Rejected values store nothing, so the position charge is skipped.
                        continue;
                    }
                }
                retainedSize += Long.BYTES;
            }

            // Appended after the loop, so it marks the block as complete for getOutput.
            blockRowSize.add(groupIds.rowSize());
        }

        /**
         * Ranks each group's kept longs into per-block arrays and converts them to nullable int
         * columns, with 0 becoming null.
         */
        @Override
        public DataColumn[] getOutput() {
            DataColumn[] result = new DataColumn[blockRowSize.size()];
            int[][] ranking = new int[blockRowSize.size()][];
            for (int i = 0; i < blockRowSize.size(); i++) {
                int rowSize = blockRowSize.getInt(i);
                ranking[i] = new int[rowSize];
            }
            // Groups at or above groupCapacity are not visited even if add stored rows for them.
            for (int i = 0; i < groupCapacity; i++) {

                LongHeapPriorityQueue queue = this.queues.get(i);
                if (queue == null) {
                    continue;
                }

                Long2ObjectOpenHashMap<LongArrayList> map = maps.get(i);
                // dense selects consecutive ranks per distinct value. Otherwise ranks skip forward
                // by tie counts.
                if (dense) {
                    writeDenseRank(ranking, queue, map, 1);
                } else {
                   writeRank(ranking, queue, map, 1);
                }
            }
            for (int i = 0; i < result.length; i++) {
                int[] rankResult = ranking[i];
                DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
                for (int k : rankResult) {
                    if (k == 0) {
                        builder.writeNull();
                    } else {
                        builder.writeInt(k);
                    }
                }
                result[i] = builder.build();
            }
            // Releases the per-group state after every visited queue has been drained.
            maps = null;
            queues = null;
            retainedSize = 0;
            blockRowSize.clear();
            outputExported = true;
            return result;
        }


        /**
         * Standard ranks with gaps, from the value add would evict last down to the head. Because
         * the check is per value, a tie that crosses topN is written completely.
         */
        private void writeRank(int[][] ranking, LongHeapPriorityQueue queue, Long2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            // If the first rank is already beyond topN, there is nothing to write.
            if (rankFrom > topN) {
                return;
            }

            LongArrayList rankValues = new LongArrayList();
            while (queue.size() > 0) {
                rankValues.add(queue.dequeue());
            }
            // The queue dequeued lowest-first under comparator. Reversing gives rank order, best
            // first.
            Collections.reverse(rankValues);

            int rank = rankFrom;
            for (long val : rankValues) {
                // Once a tie group pushes the rank past topN, the remaining values keep rank 0.
                if (rank > topN) {
                    break;
                }
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
                // Three tied rows at rank 1 move the next value to rank 4.
                rank += positions.size();
            }
        }

        /**
         * Dense ranks from rankFrom, written from the highest rank down as the heap is drained.
         */
        private void writeDenseRank(int[][] ranking, LongHeapPriorityQueue queue, Long2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            // Keeps at most topN - rankFrom + 1 values by dropping heads. The dropped values' rows
            // stay unranked.
            while (rankFrom + queue.size() - 1 > topN) {
                queue.dequeue();
            }

            while (queue.size() > 0) {
                // The head gets the largest rank: with 2 values and rankFrom 1 it gets 2, and the
                // last value gets 1.
                int rank = queue.size() + rankFrom - 1;
                long val = queue.dequeue();
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
            }
        }

        /**
         * The scan bound and the per-group array capacity are both set from groupCount. A later
         * call with a smaller count lowers the bound.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.groupCapacity = groupCount;
            maps.ensureCapacity(groupCount);
            queues.ensureCapacity(groupCount);
        }

        /**
         * Base object size, plus the tracked per-group bytes, plus 4 bytes for each recorded
         * block.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + retainedSize + blockRowSize.size() * Integer.BYTES;
        }
    }

    /**
     * Nullable long ranking, also used for nullable DATE, TIME and TIMESTAMP. Nulls are kept per
     * group outside the heap and placed first or last in getOutput.
     */
    public static class NullableLongRankLimitHelper extends RankLimitHelper {

        private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullableLongRankLimitHelper.class).instanceSize();

        /**
         * Value-to-positions map per group, holding only non-null values.
         */
        private ObjectBigArray<Long2ObjectOpenHashMap<LongArrayList>> maps;
        /**
         * Distinct non-null longs per group, capped at topN.
         */
        private ObjectBigArray<LongHeapPriorityQueue> queues;
        /**
         * Null-row positions per group. An entry exists only once the group has had a null row.
         */
        private ObjectBigArray<LongArrayList> nullPos;

        private final IntArrayList blockRowSize;
        private final LongComparator comparator;

        private boolean outputExported = false;
        private int groupCapacity = 0;
        private int retainedSize = 0;
        private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Long2ObjectOpenHashMap.class).instanceSize() + ClassLayout.parseClass(LongHeapPriorityQueue.class).instanceSize();

        public NullableLongRankLimitHelper(SortOrder order, int topN, boolean dense) {
            super(order, topN, dense);
            this.maps = new ObjectBigArray<>();
            this.queues = new ObjectBigArray<>();
            this.nullPos = new ObjectBigArray<>();
            this.blockRowSize = new IntArrayList();
            // Uses the inherited sortOrder set by the super call. Nulls do not go through this
            // comparator.
            this.comparator = sortOrder.isAscending() ? ComparatorUtils.bottomLongComparator : ComparatorUtils.topLongComparator;
        }

        /**
         * Like the long helper's add, but null rows are diverted into nullPos before any value is
         * read.
         */
        @Override
        public void add(DataColumn groupIds, DataColumn dataColumn) {
            int blockId = blockRowSize.size();
            int rowSize = groupIds.rowSize();
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds.getInt(row);
                if (groupId == -1) {
                    continue;
                }
                long position = IntIntPair.encode(blockId, row);
                Long2ObjectOpenHashMap<LongArrayList> map = this.maps.get(groupId);
                LongHeapPriorityQueue queue = this.queues.get(groupId);
                // The group's structures are created even for a null row, so groups with only
                // nulls are still visited by getOutput.
                if (map == null) {
                    map = new Long2ObjectOpenHashMap<>();
                    this.maps.set(groupId, map);
                    queue = new LongHeapPriorityQueue(comparator);
                    this.queues.set(groupId, queue);
                    retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                }
                // Null rows are always kept, whatever topN is. getOutput decides whether they get
                // a rank.
                if (dataColumn.isNull(row)) {
                    LongArrayList pos = nullPos.get(groupId);
                    if (pos == null) {
                        pos = new LongArrayList();
                        nullPos.set(groupId, pos);
                    }
                    pos.add(position);
                    retainedSize += Long.BYTES;
                } else {
                    // getLong is reached only for non-null rows, and from there the admit, tie and
                    // evict logic matches the long helper.
                    long val = dataColumn.getLong(row);
                    LongArrayList positions = map.get(val);
                    if (positions != null) {
                        positions.add(position);
                    } else if (queue.size() < topN) {
                        queue.enqueue(val);
                        map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                        // A new distinct long is charged its key and one position here, plus one
                        // more Long.BYTES after the branch.
                        retainedSize += Long.BYTES + Long.BYTES;
                    } else {
                        long peek = queue.first();
                        if (comparator.compare(peek, val) < 0) {
                            long old = queue.dequeue();
                            queue.enqueue(val);
                            LongArrayList oldList = map.remove(old);
                            // 用这个表的数据，替换原来的
                            map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                            // Eviction releases the old value's positions in the estimate, offset
                            // by the position charged after the branch.
                            retainedSize -= (oldList.size() - 1) * Long.BYTES;
                        } else {
                            continue;
                        }
                    }
                    retainedSize += Long.BYTES;
                }
            }
            blockRowSize.add(groupIds.rowSize());
        }

        /**
         * Ranks values and nulls per group, with nulls placed by isNullsFirst and the dense flag
         * choosing the rank style. Afterwards the state is released and the helper is marked
         * exported.
         */
        @Override
        public DataColumn[] getOutput() {
            // A second call fails here, because the structures used below are released at the end
            // of the first call.
            Preconditions.checkArgument(!outputExported, "output result has been exported");
            DataColumn[] result = new DataColumn[blockRowSize.size()];
            int[][] ranking = new int[blockRowSize.size()][];
            for (int i = 0; i < blockRowSize.size(); i++) {
                int rowSize = blockRowSize.getInt(i);
                ranking[i] = new int[rowSize];
            }
            for (int i = 0; i < groupCapacity; i++) {
                LongHeapPriorityQueue queue = this.queues.get(i);
                if (queue == null) {
                    continue;
                }
                Long2ObjectOpenHashMap<LongArrayList> map = this.maps.get(i);
                if (dense) {
                    // Dense, nulls first: nulls take rank 1 and shift the values to start at 2.
                    if (sortOrder.isNullsFirst()) {
                        LongArrayList pos = this.nullPos.get(i);
                        if (pos != null) {
                            for (long p : pos) {
                                int blockId = IntIntPair.decodeFirst(p);
                                int rowIndex = IntIntPair.decodeSecond(p);
                                ranking[blockId][rowIndex] = 1;
                            }
                            // A start of 2 trims one head value from a full queue, so the value
                            // ranks end at topN.
                            writeDenseRank(ranking, queue, map, 2);
                        } else {
                            writeDenseRank(ranking, queue, map, 1);
                        }
                    } else {
                        // Dense, nulls last: nulls can be ranked only when the kept values leave
                        // room below topN.
                        if (queue.size() < topN) {
                            LongArrayList pos = this.nullPos.get(i);
                            if (pos != null) {
                                for (long p : pos) {
                                    int blockId = IntIntPair.decodeFirst(p);
                                    int rowIndex = IntIntPair.decodeSecond(p);
                                    // The rank is queue.size() + 1, read before writeDenseRank
                                    // empties the queue; 2 kept values give the nulls rank 3.
                                    ranking[blockId][rowIndex] = queue.size() + 1;
                                }
                            }
                        }
                        // Values are then ranked 1 up to the queue size, below the nulls.
                        writeDenseRank(ranking, queue, map, 1);
                    }
                }  else {
                    // Standard rank, nulls first: the null tie occupies ranks 1 through its count,
                    // so values start one past the number of nulls.
                    if (sortOrder.isNullsFirst()) {
                        LongArrayList pos = this.nullPos.get(i);
                        if (pos != null) {
                            for (long p : pos) {
                                int blockId = IntIntPair.decodeFirst(p);
                                int rowIndex = IntIntPair.decodeSecond(p);
                                ranking[blockId][rowIndex] = 1;
                            }
                            // For example, with topN 3 and 3 nulls the start is 4, which exceeds
                            // topN, so no value is ranked.
                            writeRank(ranking, queue, map, pos.size() + 1);
                        } else {
                            writeRank(ranking, queue, map, 1);
                         }
                    } else {
                        // Standard rank, nulls last: the returned next rank is where the null tie
                        // would begin.
                        int nextRank = writeRank(ranking, queue, map, 1);
                        // The nulls get a rank only if that next rank is still within topN.
                        if (nextRank <= topN) {
                            LongArrayList pos = this.nullPos.get(i);
                            if (pos != null) {
                                for (long p : pos) {
                                    int blockId = IntIntPair.decodeFirst(p);
                                    int rowIndex = IntIntPair.decodeSecond(p);
                                    // Every null row gets the same rank, as one tie group.
                                    ranking[blockId][rowIndex] = nextRank;
                                }
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < result.length; i++) {
                int[] rankResult = ranking[i];
                DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
                for (int k : rankResult) {
                    if (k == 0) {
                        builder.writeNull();
                    } else {
                        builder.writeInt(k);
                    }
                }
                result[i] = builder.build();
            }

            // All per-group arrays are released together, including the null positions.
            maps = null;
            queues = null;
            nullPos = null;
            retainedSize = 0;
            blockRowSize.clear();
            outputExported = true;
            return result;
        }

        /**
         * Writes gapped ranks and returns the rank that would follow the last written tie, so
         * trailing nulls can use it.
         */
        private int writeRank(int[][] ranking, LongHeapPriorityQueue queue, Long2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            if (rankFrom > topN) {
                // Returns the start unchanged. Since it is above topN, the caller also leaves the
                // nulls unranked.
                return rankFrom;
            }
            LongArrayList rankValues = new LongArrayList();
            while (queue.size() > 0) {
                rankValues.add(queue.dequeue());
            }
            Collections.reverse(rankValues);

            int rank = rankFrom;
            for (long val : rankValues) {
                if (rank > topN) {
                    break;
                }
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
                rank += positions.size();
            }
            // Above topN when the loop broke early, which stops the caller from ranking the nulls.
            return rank;
        }

        /**
         * Dense pass as in the long helper. Nulls, if first, already hold rank 1 when this is
         * called with rankFrom 2.
         */
        private void writeDenseRank(int[][] ranking, LongHeapPriorityQueue queue, Long2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            while (rankFrom + queue.size() - 1 > topN) {
                queue.dequeue();
            }

            while (queue.size() > 0) {
                int rank = queue.size() + rankFrom - 1;
                long val = queue.dequeue();
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
            }
        }

        /**
         * Grows maps, queues and nullPos together, because add indexes all three by group id.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.groupCapacity = groupCount;
            this.maps.ensureCapacity(groupCount);
            this.queues.ensureCapacity(groupCount);
            // nullPos needs the same capacity, because null rows are stored by group id.
            this.nullPos.ensureCapacity(groupCount);
        }

        /**
         * Counts the null positions through retainedSize, plus the fixed size and 4 bytes per
         * block.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + retainedSize + blockRowSize.size() * Integer.BYTES;
        }
    }

    /**
     * Same keep-topN scheme for float values read with getFloat. No isNull test is made.
     */
    public static class FloatRankLimitHelper extends RankLimitHelper {

        private static final int INSTANCE_SIZE = ClassLayout.parseClass(FloatRankLimitHelper.class).instanceSize();

        /**
         * Float keys mapped to the positions of the rows holding them, one map per group id.
         */
        private ObjectBigArray<Float2ObjectOpenHashMap<LongArrayList>> maps;
        /**
         * Distinct kept floats per group, at most topN, with the head the first to be evicted.
         */
        private ObjectBigArray<FloatHeapPriorityQueue> queues;
        private IntArrayList blockRowSize;
        /**
         * Bottom comparator for ascending order, top comparator otherwise, as set in the
         * constructor.
         */
        private final FloatComparator comparator;

        private boolean outputExported = false;
        private int groupCapacity = 0;

        private int retainedSize = 0;
        /**
         * One map plus one queue for float keys, charged when a group first appears.
         */
        private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Float2ObjectOpenHashMap.class).instanceSize() + ClassLayout.parseClass(FloatHeapPriorityQueue.class).instanceSize();

        public FloatRankLimitHelper(SortOrder sortOrder, int topN, boolean dense) {
            super(sortOrder, topN, dense);
            this.maps = new ObjectBigArray<>();
            this.queues = new ObjectBigArray<>();
            this.blockRowSize = new IntArrayList();
            // The same comparator orders both the eviction test in add and the rank order in the
            // writers.
            this.comparator = sortOrder.isAscending() ? ComparatorUtils.bottomFloatComparator : ComparatorUtils.topFloatComparator;
        }

        /**
         * Records one block of float values per group, keeping only values that tie a kept value,
         * fill a free slot, or beat the head.
         */
        @Override
        public void add(DataColumn groupIds, DataColumn dataColumn) {
            int blockId = blockRowSize.size();
            int rowSize = groupIds.rowSize();
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds.getInt(row);
                if (groupId == -1) {
                    continue;
                }
                long position = IntIntPair.encode(blockId, row);
                Float2ObjectOpenHashMap<LongArrayList> map = maps.get(groupId);
                FloatHeapPriorityQueue queue = queues.get(groupId);
                if (map == null) {
                    map = new Float2ObjectOpenHashMap<>();
                    maps.set(groupId, map);
                    queue = new FloatHeapPriorityQueue(comparator);
                    queues.set(groupId, queue);

                    retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                }
                // Ties are detected through the map lookup on this float key.
                float val = dataColumn.getFloat(row);
                LongArrayList positions = map.get(val);
                if (positions != null) {
                    positions.add(position);
                } else if (queue.size() < topN) {
                    queue.enqueue(val);
                    map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                    // A new float is charged Float.BYTES plus Long.BYTES here, plus the position
                    // added after the branch.
                    retainedSize += Float.BYTES + Long.BYTES;
                } else {
                    // The head is the kept float that writeRank would rank last.
                    float peek = queue.first();
                    // A newcomer replaces the head only if it orders above it. Otherwise the row
                    // is skipped and comes out null.
                    if (comparator.compare(peek, val) < 0) {
                        float old = queue.dequeue();
                        queue.enqueue(val);
                        LongArrayList oldList = map.remove(old);
                        // 用这个表的数据，替换原来的
                        map.computeIfAbsent(val, k -> new LongArrayList()).add(position);

                        // Subtracts the old value's extra positions; the shared Long.BYTES after
                        // the branch covers the new one.
                        retainedSize -= (oldList.size() - 1) * Long.BYTES;
                    } else {
                        continue;
                    }
                }
                retainedSize += Long.BYTES;
            }

            blockRowSize.add(groupIds.rowSize());
        }

        /**
         * Converts each group's kept floats into per-block ranks and nullable int columns, then
         * releases the state.
         */
        @Override
        public DataColumn[] getOutput() {
            DataColumn[] result = new DataColumn[blockRowSize.size()];
            int[][] ranking = new int[blockRowSize.size()][];
            for (int i = 0; i < blockRowSize.size(); i++) {
                int rowSize = blockRowSize.getInt(i);
                ranking[i] = new int[rowSize];
            }
            // Group ids at or above groupCapacity are ignored, so ensureCapacity must already
            // cover them.
            for (int i = 0; i < groupCapacity; i++) {

                FloatHeapPriorityQueue queue = this.queues.get(i);
                if (queue == null) {
                    continue;
                }

                Float2ObjectOpenHashMap<LongArrayList> map = maps.get(i);
                // The dense flag picks consecutive ranks. Otherwise ranks have gaps after ties.
                if (dense) {
                    writeDenseRank(ranking, queue, map, 1);
                } else {
                    writeRank(ranking, queue, map, 1);
                }
            }
            for (int i = 0; i < result.length; i++) {
                int[] rankResult = ranking[i];
                DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
                for (int k : rankResult) {
                    if (k == 0) {
                        builder.writeNull();
                    } else {
                        builder.writeInt(k);
                    }
                }
                result[i] = builder.build();
            }
            // The per-group float state is released once every visited queue has been drained.
            maps = null;
            queues = null;
            retainedSize = 0;
            blockRowSize.clear();
            outputExported = true;
            return result;
        }


        /**
         * Gapped ranks for floats: ties share a rank, and the next value starts after them.
         */
        private void writeRank(int[][] ranking, FloatHeapPriorityQueue queue, Float2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            if (rankFrom > topN) {
                return;
            }

            FloatArrayList rankValues = new FloatArrayList();
            while (queue.size() > 0) {
                rankValues.add(queue.dequeue());
            }
            // Reversing the lowest-first dequeue order puts rank 1 at the front.
            Collections.reverse(rankValues);

            int rank = rankFrom;
            // Stops at the first value whose rank would exceed topN. Its rows and all later ones
            // stay 0.
            for (float val : rankValues) {
                if (rank > topN) {
                    break;
                }
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
                // A tie of 2 at rank 2 moves the next value to 4.
                rank += positions.size();
            }
        }

        /**
         * Dense ranks for floats, counted down from rankFrom + size - 1 to rankFrom.
         */
        private void writeDenseRank(int[][] ranking, FloatHeapPriorityQueue queue, Float2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            // Drops head values until the highest rank fits within topN.
            while (rankFrom + queue.size() - 1 > topN) {
                queue.dequeue();
            }

            while (queue.size() > 0) {
                // The rank depends on the remaining queue size: the first dequeued value gets the
                // largest rank.
                int rank = queue.size() + rankFrom - 1;
                float val = queue.dequeue();
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
            }
        }

        /**
         * Sets the scan bound and grows the map and queue arrays to groupCount.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.groupCapacity = groupCount;
            maps.ensureCapacity(groupCount);
            queues.ensureCapacity(groupCount);
        }

        /**
         * Estimated bytes: fixed size, tracked per-group data, and 4 bytes per block.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + retainedSize + blockRowSize.size() * Integer.BYTES;
        }
    }

    /**
     * Nullable float ranking. Null rows are kept per group outside the heap and placed by
     * isNullsFirst.
     */
    public static class NullableFloatRankLimitHelper extends RankLimitHelper {

        private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullableFloatRankLimitHelper.class).instanceSize();

        private ObjectBigArray<Float2ObjectOpenHashMap<LongArrayList>> maps;
        private ObjectBigArray<FloatHeapPriorityQueue> queues;
        /**
         * Packed positions of null floats per group, created on the group's first null row.
         */
        private ObjectBigArray<LongArrayList> nullPos;

        private final IntArrayList blockRowSize;
        private final FloatComparator comparator;

        private boolean outputExported = false;
        private int groupCapacity = 0;
        private int retainedSize = 0;
        private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Float2ObjectOpenHashMap.class).instanceSize() + ClassLayout.parseClass(FloatHeapPriorityQueue.class).instanceSize();

        public NullableFloatRankLimitHelper(SortOrder order, int topN, boolean dense) {
            super(order, topN, dense);
            this.maps = new ObjectBigArray<>();
            this.queues = new ObjectBigArray<>();
            this.nullPos = new ObjectBigArray<>();
            this.blockRowSize = new IntArrayList();
            // The comparator is taken from the inherited sortOrder that the super call set from
            // order.
            this.comparator = sortOrder.isAscending() ? ComparatorUtils.bottomFloatComparator : ComparatorUtils.topFloatComparator;
        }

        /**
         * Diverts null rows into nullPos. Non-null floats follow the keep-topN path.
         */
        @Override
        public void add(DataColumn groupIds, DataColumn dataColumn) {
            int blockId = blockRowSize.size();
            int rowSize = groupIds.rowSize();
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds.getInt(row);
                if (groupId == -1) {
                    continue;
                }
                long position = IntIntPair.encode(blockId, row);
                Float2ObjectOpenHashMap<LongArrayList> map = this.maps.get(groupId);
                FloatHeapPriorityQueue queue = this.queues.get(groupId);
                // The queue is created before the null check, so a group of only nulls is still
                // visited in getOutput.
                if (map == null) {
                    map = new Float2ObjectOpenHashMap<>();
                    this.maps.set(groupId, map);
                    queue = new FloatHeapPriorityQueue(comparator);
                    this.queues.set(groupId, queue);
                    retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                }
                // Null rows bypass the heap and never evict a value.
                if (dataColumn.isNull(row)) {
                    LongArrayList pos = nullPos.get(groupId);
                    if (pos == null) {
                        pos = new LongArrayList();
                        nullPos.set(groupId, pos);
                    }
                    pos.add(position);
                    retainedSize += Long.BYTES;
                } else {
                    // getFloat is read only for non-null rows.
                    float val = dataColumn.getFloat(row);
                    LongArrayList positions = map.get(val);
                    if (positions != null) {
                        positions.add(position);
                    } else if (queue.size() < topN) {
                        queue.enqueue(val);
                        map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                        // Key plus one position for a new float, plus another Long.BYTES after the
                        // branch.
                        retainedSize += Float.BYTES + Long.BYTES;
                    } else {
                        float peek = queue.first();
                        if (comparator.compare(peek, val) < 0) {
                            float old = queue.dequeue();
                            queue.enqueue(val);
                            LongArrayList oldList = map.remove(old);
                            // 用这个表的数据，替换原来的
                            map.computeIfAbsent(val, k -> new LongArrayList()).add(position);

                            // Releases the evicted value's extra positions from the estimate.
                            retainedSize -= (oldList.size() - 1) * Long.BYTES;
                        } else {
                            continue;
                        }
                    }
                    retainedSize += Long.BYTES;
                }
            }
            blockRowSize.add(groupIds.rowSize());
        }

        /**
         * Ranks floats and nulls per group, then releases the state. The checkArgument call
         * rejects a repeat call.
         */
        @Override
        public DataColumn[] getOutput() {
            // Guards against reading the nulled structures on a second call.
            Preconditions.checkArgument(!outputExported, "output result has been exported");
            DataColumn[] result = new DataColumn[blockRowSize.size()];
            int[][] ranking = new int[blockRowSize.size()][];
            for (int i = 0; i < blockRowSize.size(); i++) {
                int rowSize = blockRowSize.getInt(i);
                ranking[i] = new int[rowSize];
            }
            for (int i = 0; i < groupCapacity; i++) {
                FloatHeapPriorityQueue queue = this.queues.get(i);
                if (queue == null) {
                    continue;
                }
                Float2ObjectOpenHashMap<LongArrayList> map = this.maps.get(i);
                if (dense) {
                    // Dense, nulls first: nulls get rank 1 and the values are ranked from 2.
                    if (sortOrder.isNullsFirst()) {
                        LongArrayList pos = this.nullPos.get(i);
                        if (pos != null) {
                            for (long p : pos) {
                                int blockId = IntIntPair.decodeFirst(p);
                                int rowIndex = IntIntPair.decodeSecond(p);
                                ranking[blockId][rowIndex] = 1;
                            }
                            // Starting at 2 trims a full queue by one value, so the top rank stays
                            // within topN.
                            writeDenseRank(ranking, queue, map, 2);
                        } else {
                            writeDenseRank(ranking, queue, map, 1);
                        }
                    } else {
                        // Dense, nulls last: nulls are ranked only if fewer than topN distinct
                        // values were kept.
                        if (queue.size() < topN) {
                            LongArrayList pos = this.nullPos.get(i);
                            if (pos != null) {
                                for (long p : pos) {
                                    int blockId = IntIntPair.decodeFirst(p);
                                    int rowIndex = IntIntPair.decodeSecond(p);
                                    ranking[blockId][rowIndex] = queue.size() + 1;
                                }
                            }
                        }
                        writeDenseRank(ranking, queue, map, 1);
                    }
                }  else {
                    if (sortOrder.isNullsFirst()) {
                        LongArrayList pos = this.nullPos.get(i);
                        if (pos != null) {
                            for (long p : pos) {
                                int blockId = IntIntPair.decodeFirst(p);
                                int rowIndex = IntIntPair.decodeSecond(p);
                                ranking[blockId][rowIndex] = 1;
                            }
                            // Values start after all the tied nulls; for example, 2 nulls start
                            // the values at 3.
                            writeRank(ranking, queue, map, pos.size() + 1);
                        } else {
                            writeRank(ranking, queue, map, 1);
                        }
                    } else {
                        // The nulls take the returned next rank, if it is within topN.
                        int nextRank = writeRank(ranking, queue, map, 1);
                        if (nextRank <= topN) {
                            LongArrayList pos = this.nullPos.get(i);
                            if (pos != null) {
                                for (long p : pos) {
                                    int blockId = IntIntPair.decodeFirst(p);
                                    int rowIndex = IntIntPair.decodeSecond(p);
                                    ranking[blockId][rowIndex] = nextRank;
                                }
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < result.length; i++) {
                int[] rankResult = ranking[i];
                DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
                for (int k : rankResult) {
                    if (k == 0) {
                        builder.writeNull();
                    } else {
                        builder.writeInt(k);
                    }
                }
                result[i] = builder.build();
            }

            // Releases the float maps and queues together with the null positions.
            maps = null;
            queues = null;
            nullPos = null;
            retainedSize = 0;
            blockRowSize.clear();
            outputExported = true;
            return result;
        }

        /**
         * Gapped ranking that reports the next free rank, used by getOutput for trailing nulls.
         */
        private int writeRank(int[][] ranking, FloatHeapPriorityQueue queue, Float2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            if (rankFrom > topN) {
                return rankFrom;
            }
            FloatArrayList rankValues = new FloatArrayList();
            while (queue.size() > 0) {
                rankValues.add(queue.dequeue());
            }
            Collections.reverse(rankValues);

            int rank = rankFrom;
            for (float val : rankValues) {
                if (rank > topN) {
                    break;
                }
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
                rank += positions.size();
            }
            // The next rank after the last written tie, or a value above topN if the loop stopped
            // early.
            return rank;
        }

        /**
         * Dense ranking that trims the heap to fit rankFrom..topN and then writes ranks downward.
         */
        private void writeDenseRank(int[][] ranking, FloatHeapPriorityQueue queue, Float2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            while (rankFrom + queue.size() - 1 > topN) {
                queue.dequeue();
            }

            while (queue.size() > 0) {
                int rank = queue.size() + rankFrom - 1;
                float val = queue.dequeue();
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
            }
        }

        /**
         * nullPos is grown alongside the map and queue arrays.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.groupCapacity = groupCount;
            this.maps.ensureCapacity(groupCount);
            this.queues.ensureCapacity(groupCount);
            this.nullPos.ensureCapacity(groupCount);
        }

        /**
         * Includes null positions through retainedSize, plus the fixed size and per-block entries.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + retainedSize + blockRowSize.size() * Integer.BYTES;
        }
    }

    /**
     * Same keep-topN scheme for double values read with getDouble. No isNull test is made.
     */
    public static class DoubleRankLimitHelper extends RankLimitHelper {

        private static final int INSTANCE_SIZE = ClassLayout.parseClass(DoubleRankLimitHelper.class).instanceSize();

        private ObjectBigArray<Double2ObjectOpenHashMap<LongArrayList>> maps;
        private ObjectBigArray<DoubleHeapPriorityQueue> queues;
        private IntArrayList blockRowSize;
        /**
         * Chosen by the ascending flag. It decides eviction in add and rank order in the writers.
         */
        private final DoubleComparator comparator;

        private boolean outputExported = false;
        private int groupCapacity = 0;

        private int retainedSize = 0;
        private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Double2ObjectOpenHashMap.class).instanceSize() + ClassLayout.parseClass(DoubleHeapPriorityQueue.class).instanceSize();

        public DoubleRankLimitHelper(SortOrder sortOrder, int topN, boolean dense) {
            super(sortOrder, topN, dense);
            this.maps = new ObjectBigArray<>();
            this.queues = new ObjectBigArray<>();
            this.blockRowSize = new IntArrayList();
            // Bottom double comparator for ascending order, top double comparator otherwise.
            this.comparator = sortOrder.isAscending() ? ComparatorUtils.bottomDoubleComparator : ComparatorUtils.topDoubleComparator;
        }

        /**
         * Records one block of doubles, keeping for each group the rows whose value ranks among
         * the topN distinct values seen so far.
         */
        @Override
        public void add(DataColumn groupIds, DataColumn dataColumn) {
            int blockId = blockRowSize.size();
            int rowSize = groupIds.rowSize();
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds.getInt(row);
                if (groupId == -1) {
                    continue;
                }
                long position = IntIntPair.encode(blockId, row);
                Double2ObjectOpenHashMap<LongArrayList> map = maps.get(groupId);
                DoubleHeapPriorityQueue queue = queues.get(groupId);
                if (map == null) {
                    map = new Double2ObjectOpenHashMap<>();
                    maps.set(groupId, map);
                    queue = new DoubleHeapPriorityQueue(comparator);
                    queues.set(groupId, queue);

                    retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                }
                // Every grouped row's double is read, with no isNull check.
                double val = dataColumn.getDouble(row);
                LongArrayList positions = map.get(val);
                if (positions != null) {
                    positions.add(position);
                } else if (queue.size() < topN) {
                    queue.enqueue(val);
                    map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                    // A new double is charged Double.BYTES plus Long.BYTES here, plus one more
                    // Long.BYTES after the branch.
                    retainedSize += Double.BYTES + Long.BYTES;
                } else {
                    double peek = queue.first();
                    // The head is replaced only by a double that orders above it. Equal values
                    // were already handled by the map lookup.
                    if (comparator.compare(peek, val) < 0) {
                        double old = queue.dequeue();
                        queue.enqueue(val);
                        LongArrayList oldList = map.remove(old);
                        // 用这个表的数据，替换原来的
                        map.computeIfAbsent(val, k -> new LongArrayList()).add(position);

                        retainedSize -= (oldList.size() - 1) * Long.BYTES;
                    } else {
                        continue;
                    }
                }
                retainedSize += Long.BYTES;
            }

            blockRowSize.add(groupIds.rowSize());
        }

        /**
         * Turns each group's kept doubles into ranks, builds one nullable int column per block,
         * then releases the state.
         */
        @Override
        public DataColumn[] getOutput() {
            DataColumn[] result = new DataColumn[blockRowSize.size()];
            int[][] ranking = new int[blockRowSize.size()][];
            for (int i = 0; i < blockRowSize.size(); i++) {
                int rowSize = blockRowSize.getInt(i);
                ranking[i] = new int[rowSize];
            }
            // Only groups below groupCapacity are ranked.
            for (int i = 0; i < groupCapacity; i++) {

                DoubleHeapPriorityQueue queue = this.queues.get(i);
                if (queue == null) {
                    continue;
                }

                Double2ObjectOpenHashMap<LongArrayList> map = maps.get(i);
                // Dense gives consecutive ranks per distinct double. Otherwise tied rows push
                // later ranks forward.
                if (dense) {
                    writeDenseRank(ranking, queue, map, 1);
                } else {
                    writeRank(ranking, queue, map, 1);
                }
            }
            for (int i = 0; i < result.length; i++) {
                int[] rankResult = ranking[i];
                DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
                for (int k : rankResult) {
                    if (k == 0) {
                        builder.writeNull();
                    } else {
                        builder.writeInt(k);
                    }
                }
                result[i] = builder.build();
            }
            maps = null;
            queues = null;
            retainedSize = 0;
            blockRowSize.clear();
            outputExported = true;
            return result;
        }


        /**
         * Gapped ranks for doubles, from rankFrom while the rank stays within topN.
         */
        private void writeRank(int[][] ranking, DoubleHeapPriorityQueue queue, Double2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            if (rankFrom > topN) {
                return;
            }

            DoubleArrayList rankValues = new DoubleArrayList();
            while (queue.size() > 0) {
                rankValues.add(queue.dequeue());
            }
            // Reversing the dequeue order puts the value ranked 1 at the front.
            Collections.reverse(rankValues);

            int rank = rankFrom;
            for (double val : rankValues) {
                if (rank > topN) {
                    break;
                }
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
                rank += positions.size();
            }
        }

        /**
         * Dense ranks for doubles, trimming the head values that would land past topN.
         */
        private void writeDenseRank(int[][] ranking, DoubleHeapPriorityQueue queue, Double2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            while (rankFrom + queue.size() - 1 > topN) {
                queue.dequeue();
            }

            // Each remaining value's rank is the queue size plus rankFrom - 1, taken before its
            // dequeue.
            while (queue.size() > 0) {
                int rank = queue.size() + rankFrom - 1;
                double val = queue.dequeue();
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
            }
        }

        /**
         * Records the scan bound and grows the per-group arrays to groupCount.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.groupCapacity = groupCount;
            maps.ensureCapacity(groupCount);
            queues.ensureCapacity(groupCount);
        }

        /**
         * Fixed size, plus tracked bytes, plus 4 bytes per block, widened to long.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + retainedSize + blockRowSize.size() * Integer.BYTES;
        }
    }

    /**
     * Nullable double ranking. Nulls are stored per group outside the heap and ranked as one tie
     * group, first or last.
     */
    public static class NullableDoubleRankLimitHelper extends RankLimitHelper {

        private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullableDoubleRankLimitHelper.class).instanceSize();

        private ObjectBigArray<Double2ObjectOpenHashMap<LongArrayList>> maps;
        private ObjectBigArray<DoubleHeapPriorityQueue> queues;
        /**
         * Null-row positions per group, created on the group's first null row.
         */
        private ObjectBigArray<LongArrayList> nullPos;

        private final IntArrayList blockRowSize;
        private final DoubleComparator comparator;

        private boolean outputExported = false;
        private int groupCapacity = 0;
        private int retainedSize = 0;
        private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Double2ObjectOpenHashMap.class).instanceSize() + ClassLayout.parseClass(DoubleHeapPriorityQueue.class).instanceSize();

        public NullableDoubleRankLimitHelper(SortOrder order, int topN, boolean dense) {
            super(order, topN, dense);
            this.maps = new ObjectBigArray<>();
            this.queues = new ObjectBigArray<>();
            this.nullPos = new ObjectBigArray<>();
            this.blockRowSize = new IntArrayList();
            // Uses the inherited sortOrder set by the super call from order.
            this.comparator = sortOrder.isAscending() ? ComparatorUtils.bottomDoubleComparator : ComparatorUtils.topDoubleComparator;
        }

        /**
         * Separates null rows from the double values, and runs the keep-topN path only for
         * non-null ones.
         */
        @Override
        public void add(DataColumn groupIds, DataColumn dataColumn) {
            int blockId = blockRowSize.size();
            int rowSize = groupIds.rowSize();
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds.getInt(row);
                if (groupId == -1) {
                    continue;
                }
                long position = IntIntPair.encode(blockId, row);
                Double2ObjectOpenHashMap<LongArrayList> map = this.maps.get(groupId);
                DoubleHeapPriorityQueue queue = this.queues.get(groupId);
                if (map == null) {
                    map = new Double2ObjectOpenHashMap<>();
                    this.maps.set(groupId, map);
                    queue = new DoubleHeapPriorityQueue(comparator);
                    this.queues.set(groupId, queue);
                    retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                }
                // Null rows are always stored, whatever topN is.
                if (dataColumn.isNull(row)) {
                    LongArrayList pos = nullPos.get(groupId);
                    if (pos == null) {
                        pos = new LongArrayList();
                        nullPos.set(groupId, pos);
                    }
                    pos.add(position);
                    retainedSize += Long.BYTES;
                } else {
                    // getDouble is reached only when the row is not null.
                    double val = dataColumn.getDouble(row);
                    LongArrayList positions = map.get(val);
                    if (positions != null) {
                        positions.add(position);
                    } else if (queue.size() < topN) {
                        queue.enqueue(val);
                        map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                        // A new double costs its key and one position here, plus the Long.BYTES
                        // after the branch.
                        retainedSize += Double.BYTES + Long.BYTES;
                    } else {
                        double peek = queue.first();
                        if (comparator.compare(peek, val) < 0) {
                            double old = queue.dequeue();
                            queue.enqueue(val);
                            LongArrayList oldList = map.remove(old);
                            // 用这个表的数据，替换原来的
                            map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                            // The net estimate change for an eviction follows the same arithmetic
                            // as in the other helpers.
                            retainedSize -= (oldList.size() - 1) * Long.BYTES;
                        } else {
                            continue;
                        }
                    }
                    retainedSize += Long.BYTES;
                }
            }

            blockRowSize.add(groupIds.rowSize());
        }

        /**
         * Ranks doubles and nulls per group according to dense and isNullsFirst, then releases the
         * state and marks it exported.
         */
        @Override
        public DataColumn[] getOutput() {
            // Fails on a second call, because the structures below are released at the end of the
            // first.
            Preconditions.checkArgument(!outputExported, "output result has been exported");
            DataColumn[] result = new DataColumn[blockRowSize.size()];
            int[][] ranking = new int[blockRowSize.size()][];
            for (int i = 0; i < blockRowSize.size(); i++) {
                int rowSize = blockRowSize.getInt(i);
                ranking[i] = new int[rowSize];
            }
            for (int i = 0; i < groupCapacity; i++) {
                DoubleHeapPriorityQueue queue = this.queues.get(i);
                if (queue == null) {
                    continue;
                }
                Double2ObjectOpenHashMap<LongArrayList> map = this.maps.get(i);
                if (dense) {
                    // Dense, nulls first: nulls hold rank 1 and the values start at 2.
                    if (sortOrder.isNullsFirst()) {
                        LongArrayList pos = this.nullPos.get(i);
                        if (pos != null) {
                            for (long p : pos) {
                                int blockId = IntIntPair.decodeFirst(p);
                                int rowIndex = IntIntPair.decodeSecond(p);
                                ranking[blockId][rowIndex] = 1;
                            }
                            writeDenseRank(ranking, queue, map, 2);
                        } else {
                            writeDenseRank(ranking, queue, map, 1);
                        }
                    } else {
                        // Dense, nulls last: nulls take the rank after the kept values, only while
                        // the queue is not full.
                        if (queue.size() < topN) {
                            LongArrayList pos = this.nullPos.get(i);
                            if (pos != null) {
                                for (long p : pos) {
                                    int blockId = IntIntPair.decodeFirst(p);
                                    int rowIndex = IntIntPair.decodeSecond(p);
                                    // The queue size is read before writeDenseRank drains it; 1
                                    // kept value gives the nulls rank 2.
                                    ranking[blockId][rowIndex] = queue.size() + 1;
                                }
                            }
                        }
                        writeDenseRank(ranking, queue, map, 1);
                    }
                }  else {
                    // Standard rank, nulls first: the null tie takes rank 1 and the values start
                    // after its row count.
                    if (sortOrder.isNullsFirst()) {
                        LongArrayList pos = this.nullPos.get(i);
                        if (pos != null) {
                            for (long p : pos) {
                                int blockId = IntIntPair.decodeFirst(p);
                                int rowIndex = IntIntPair.decodeSecond(p);
                                ranking[blockId][rowIndex] = 1;
                            }
                            // If the null count alone reaches topN, writeRank ranks no values.
                            writeRank(ranking, queue, map, pos.size() + 1);
                        } else {
                            writeRank(ranking, queue, map, 1);
                        }
                    } else {
                        // Standard rank, nulls last: the nulls follow the values at the returned
                        // rank, if it is within topN.
                        int nextRank = writeRank(ranking, queue, map, 1);
                        if (nextRank <= topN) {
                            LongArrayList pos = this.nullPos.get(i);
                            if (pos != null) {
                                for (long p : pos) {
                                    int blockId = IntIntPair.decodeFirst(p);
                                    int rowIndex = IntIntPair.decodeSecond(p);
                                    // All null rows share this one rank.
                                    ranking[blockId][rowIndex] = nextRank;
                                }
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < result.length; i++) {
                int[] rankResult = ranking[i];
                DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
                for (int k : rankResult) {
                    if (k == 0) {
                        builder.writeNull();
                    } else {
                        builder.writeInt(k);
                    }
                }
                result[i] = builder.build();
            }

            // Releases all per-group state, including null positions, after every visited group
            // has been ranked.
            maps = null;
            queues = null;
            nullPos = null;
            retainedSize = 0;
            blockRowSize.clear();
            outputExported = true;
            return result;
        }

        /**
         * Gapped double ranks that return the next free rank for the caller's null placement.
         */
        private int writeRank(int[][] ranking, DoubleHeapPriorityQueue queue, Double2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            if (rankFrom > topN) {
                return rankFrom;
            }
            DoubleArrayList rankValues = new DoubleArrayList();
            while (queue.size() > 0) {
                rankValues.add(queue.dequeue());
            }
            Collections.reverse(rankValues);

            int rank = rankFrom;
            for (double val : rankValues) {
                if (rank > topN) {
                    break;
                }
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
                rank += positions.size();
            }
            // A returned value above topN tells the caller to leave the nulls unranked.
            return rank;
        }

        /**
         * Dense double ranks fitted into rankFrom..topN, written highest first as the heap drains.
         */
        private void writeDenseRank(int[][] ranking, DoubleHeapPriorityQueue queue, Double2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
            while (rankFrom + queue.size() - 1 > topN) {
                queue.dequeue();
            }

            while (queue.size() > 0) {
                int rank = queue.size() + rankFrom - 1;
                double val = queue.dequeue();
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
            }
        }

        /**
         * All three per-group arrays are grown to groupCount, and the scan bound is set.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            this.groupCapacity = groupCount;
            this.maps.ensureCapacity(groupCount);
            this.queues.ensureCapacity(groupCount);
            this.nullPos.ensureCapacity(groupCount);
        }

        /**
         * The estimate includes null positions, charged at Long.BYTES each in add.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + retainedSize + blockRowSize.size() * Integer.BYTES;
        }
    }
}
