/*
 * Registers per-group RANK limit helpers for nullable int, long, date, time, timestamp and double
 * columns that can hold error values. The three helper classes run the same algorithm and differ
 * only in the value type they keep. Each add call takes one block and updates per-group state: a
 * heap of at most topN distinct values, a map from each kept value to the packed (block, row)
 * positions holding it, and a list of null positions. ensureCapacity must size the group arrays
 * before add sees those group ids. getOutput can be called once and returns one nullable int rank
 * column per block, with null for every unranked row.
 */
package com.lorbenex.polars.hihidata.gen.ranklimit;

import com.lorbenex.polars.block.operator.windowBI.executor.rank.RankLimitHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.rank.RankLimitHelperGenerator;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectHeapPriorityQueue;

import java.util.Objects;

import org.openjdk.jol.info.ClassLayout;

/**
 * The static block registers a helper class for each listed data type. Date, time and timestamp
 * reuse the long helper, so their cells are read with getLong.
 */
public class RankLimitHelpers {

    static {
        // Registration runs when this class is initialised, so the generator learns these mappings
        // only after the class has been loaded.
        RankLimitHelperGenerator.register(HiDataTypes.ERRABLE_NULLABLE_INT, SupportErrNullableIntRankLimitHelper.class);
        RankLimitHelperGenerator.register(HiDataTypes.ERRABLE_NULLABLE_LONG, SupportErrNullableLongRankLimitHelper.class);
        RankLimitHelperGenerator.register(HiDataTypes.ERRABLE_NULLABLE_DATE, SupportErrNullableLongRankLimitHelper.class);
        RankLimitHelperGenerator.register(HiDataTypes.ERRABLE_NULLABLE_TIME, SupportErrNullableLongRankLimitHelper.class);
        RankLimitHelperGenerator.register(HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, SupportErrNullableLongRankLimitHelper.class);
        RankLimitHelperGenerator.register(HiDataTypes.ERRABLE_NULLABLE_DOUBLE, SupportErrNullableDoubleRankLimitHelper.class);
    }

    /**
     * Heap and map key for one non-null cell. A plain value leaves errorCode at 0, and an error
     * cell keeps its error byte with val left at 0. The comparators therefore read errorCode 0 as
     * "not an error".
     */
    private static final class IntValue{
        private int val;
        private byte errorCode;

        public IntValue(int val){
            this.val = val;
        }

        public IntValue(byte errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            IntValue that = (IntValue) o;
            // Both fields are compared, so an error and the plain value 0 stay distinct keys.
            // Equal plain values merge into one map entry, which is how tied rows come to share a
            // rank.
            return val == that.val && errorCode == that.errorCode;
        }

        @Override
        public int hashCode() {
            return Objects.hash(val, errorCode);
        }
    }

    /**
     * Rank limiter over int values. The constructor rejects dense ranking, so it produces only
     * gapped ranks where ties share a rank.
     */
    public static class SupportErrNullableIntRankLimitHelper extends RankLimitHelper {

        /**
         * Shallow size of this object as measured by JOL; it is the fixed part of getRetainedSize.
         */
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SupportErrNullableIntRankLimitHelper.class).instanceSize();

        /**
         * These three arrays are indexed by group id. maps holds value to positions, queues holds
         * the kept distinct values, and nullPos holds the positions of null rows. Entries stay
         * null for groups that add has never seen.
         */
        private ObjectBigArray<Object2ObjectOpenHashMap<IntValue, LongArrayList>> maps;
        private ObjectBigArray<ObjectHeapPriorityQueue<IntValue>> queues;
        private ObjectBigArray<LongArrayList> nullPos;
        /**
         * Row count of each block passed to add, in arrival order. The index is the block id
         * packed into positions, and the size sets how many output columns are built.
         */
        private final IntArrayList blockRowSize;
        /**
         * Orders keys worst first for the heap, so queue.first() is always the kept value that
         * would be evicted next.
         */
        private final java.util.Comparator<IntValue> intComparator;

        private boolean outputExported = false;
        private int groupCapacity = 0;
        /**
         * Running byte estimate of the per-group structures, held as an int.
         */
        private int retainedSize = 0;

        /**
         * Fixed cost charged once per group, when its map and queue are created together.
         */
        private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Object2ObjectOpenHashMap.class).instanceSize()
                +ClassLayout.parseClass(ObjectHeapPriorityQueue.class).instanceSize();
        private static final int LIST_INSTANCE_SIZE = ClassLayout.parseClass(LongArrayList.class).instanceSize();

        public SupportErrNullableIntRankLimitHelper(SortOrder order, int topN, boolean dense) {
            super(order, topN, dense);
            // Only non-dense ranking is supported; a dense request fails this precondition.
            Preconditions.checkArgument(!dense);

            maps = new ObjectBigArray<>();
            queues = new ObjectBigArray<>();
            nullPos = new ObjectBigArray<>();
            blockRowSize = new IntArrayList();
            // Ascending: plain values compare in reverse, so the heap head is the largest kept
            // value. Any plain value beats any error, and among errors the higher code is worse.
            // Best-first order is plain values ascending, then errors by ascending code, e.g. 3,
            // 7, error 1, error 2.
            intComparator = sortOrder.isAscending() ?
                    ((o1, o2) -> {
                        byte code1 = o1.errorCode;
                        byte code2 = o2.errorCode;
                        if (code1 == 0 && code2 == 0){
                            return Integer.compare(o2.val, o1.val);
                        }else if (code1 == 0){
                            return 1;
                        }else if (code2 == 0){
                            return -1;
                        }else {
                            return Byte.compare(code2, code1);
                        }
                    }) : ((o1, o2) -> {
                        // Descending reverses the ascending order exactly. The head is the
                        // smallest plain value and errors beat every plain value. Best-first order
                        // is errors by descending code, then plain values descending.
                        byte code1 = o1.errorCode;
                        byte code2 = o2.errorCode;
                        if (code1 == 0 && code2 == 0){
                            return Integer.compare(o1.val, o2.val);
                        }else if (code1 == 0){
                            return -1;
                        }else if (code2 == 0){
                            return 1;
                        }else {
                            return Byte.compare(code1, code2);
                        }
                    });
        }

        /**
         * Folds one block into the per-group state. Rows with group id -1 are ignored. Every other
         * row is recorded under a position that packs the current block id and row index with
         * IntIntPair, so getOutput can write the rank back to that cell. Output column i matches
         * the i-th block added.
         */
        @Override
        public void add(DataColumn groupIds, DataColumn dataColumn) {
            // The block id equals the number of blocks seen before, because blockRowSize gains
            // this block only at the end of the call.
            int blockId = blockRowSize.size();
            int rowSize = groupIds.rowSize();
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds.getInt(row);
                if (groupId != -1) {
                    long position = IntIntPair.encode(blockId, row);
                    Object2ObjectOpenHashMap<IntValue, LongArrayList> map = maps.get(groupId);
                    ObjectHeapPriorityQueue<IntValue> queue = queues.get(groupId);
                    // Map and queue are created together, so a null map implies a null queue.
                    // Groups holding only null rows still get both, which is what lets getOutput
                    // visit those groups.
                    if (map == null) {
                        map = new Object2ObjectOpenHashMap<>();
                        maps.set(groupId, map);
                        queue = new ObjectHeapPriorityQueue<>(intComparator);
                        queues.set(groupId, queue);
                        retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                    }

                    // Null rows never enter the heap. getOutput ranks them as one tie block,
                    // placed first or last according to the sort order.
                    if (dataColumn.isNull(row)){
                        LongArrayList pos = nullPos.get(groupId);
                        if (pos == null){
                            pos = new LongArrayList();
                            nullPos.set(groupId, pos);
                            retainedSize += LIST_INSTANCE_SIZE;
                        }
                        pos.add(position);
                        retainedSize += Long.BYTES;
                    }else {
                        IntValue val;
                        if (dataColumn.isError(row)){
                            val = new IntValue(dataColumn.getErrorType(row));
                        }else {
                            val = new IntValue(dataColumn.getInt(row));
                        }
                        // A value already kept only gains a position, so ties cost no heap slot:
                        // the heap bounds distinct values, not rows.
                        LongArrayList positions = map.get(val);
                        if (positions != null){
                            positions.add(position);
                        }else if (queue.size() < topN){
                            queue.enqueue(val);
                            map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                            retainedSize += Integer.BYTES + Long.BYTES;
                        }else {
                            // At capacity, the new value replaces the head only if the head is
                            // strictly worse. A tie in order cannot reach here, because equal keys
                            // were caught by the map lookup. Example, ascending with topN 2 and
                            // kept {3, 9}: 5 evicts 9 together with all of 9's positions, while 12
                            // is skipped.
                            IntValue peek = queue.first();
                            if(intComparator.compare(peek, val) < 0){
                                IntValue old = queue.dequeue();
                                queue.enqueue(val);
                                LongArrayList oldList = map.remove(old);
                                map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                                // 释放该 popped 值相关的一些内存
                                retainedSize -= (oldList.size()-1) * Long.BYTES;
                            }else {
                                // A skipped row enters no structure, so its rank stays 0 and it is
                                // output as null.
                                continue;
                            }
                        }
                        // The memory figure is only an estimate. Every kept non-null row adds one
                        // long here; a dropped row skips it above.
                        retainedSize += Long.BYTES;
                    }
                }
            }
            // Appended after the loop so that blockId above matched this block's index.
            blockRowSize.add(groupIds.rowSize());
        }

        /**
         * Builds one nullable int column per added block, in add order. Each kept row gets its
         * rank; rows outside the top N, rows with group id -1 and dropped rows get null. The heaps
         * are drained and the state is released, so a second call fails the precondition.
         */
        @Override
        public DataColumn[] getOutput() {
            Preconditions.checkArgument(!outputExported, "output result has been exported");

            DataColumn[] result = new DataColumn[blockRowSize.size()];

            // Arrays start zero-filled, and 0 means "no rank" because real ranks start at 1.
            int[][] ranking = new int[blockRowSize.size()][];
            for (int i = 0; i < blockRowSize.size(); i++){
                int rowSize = blockRowSize.getInt(i);
                ranking[i] = new int[rowSize];
            }

            // todo 考虑一下是否需要根据 group capacity 存放 ranking
            for (int i = 0; i < groupCapacity; i++) {
                // Only group ids below the count last given to ensureCapacity are visited here.
                ObjectHeapPriorityQueue<IntValue> queue = queues.get(i);
                if (queue != null){
                    Object2ObjectOpenHashMap<IntValue, LongArrayList> map = maps.get(i);
                    // Nulls first: every null row takes rank 1 whatever topN is, and values start
                    // after them. For example, 2 nulls put the best value at rank 3. If the null
                    // count reaches topN, writeRank returns at once and no value is ranked.
                    if (sortOrder.isNullsFirst()){
                        LongArrayList pos = nullPos.get(i);
                        if (pos != null){
                            for (long p : pos) {
                                int blockId = IntIntPair.decodeFirst(p);
                                int rowIndex = IntIntPair.decodeSecond(p);
                                ranking[blockId][rowIndex] = 1;
                            }
                            writeRank(ranking, queue, map, pos.size()+1);
                        }else {
                            writeRank(ranking, queue, map,1);
                        }
                    }else {
                        // Nulls last: nulls share the rank that follows all ranked values, but
                        // only while that rank is within topN. Example with topN 3 and values 5,
                        // 5, 7: both 5s get 1, 7 gets 3, and the next rank is 4, so the nulls stay
                        // unranked.
                        int nextRank = writeRank(ranking, queue, map, 1);
                        if (nextRank <= topN) {
                            LongArrayList pos = nullPos.get(i);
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

            // 转结果
            for (int i = 0; i < result.length; i++){
                int[] rankResult = ranking[i];
                DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
                for (int k : rankResult){
                    // Cells still at 0 were never ranked and become nulls in the output.
                    if (k == 0){
                        builder.writeNull();
                    }else {
                        builder.writeInt(k);
                    }
                }
                result[i] = builder.build();
            }

            // Dropping the per-group state frees its memory. add cannot run after this point
            // because these fields are now null.
            maps = null;
            queues = null;
            nullPos = null;
            retainedSize = 0;
            blockRowSize.clear();
            outputExported = true;
            return result;
        }

        /**
         * Assigns competition ranks to one group's kept values, best first, starting at rankFrom,
         * and returns the rank the next tie block would get. It empties the queue, so it can run
         * only once per group. Ranking stops once the rank passes topN, but a tie block that
         * starts within topN is ranked whole. Example with topN 2, value a once and b three times:
         * a gets rank 1 and all three b rows get rank 2.
         */
        private int writeRank(int[][] ranking, ObjectHeapPriorityQueue<IntValue> queue, Object2ObjectOpenHashMap<IntValue, LongArrayList> map, int rankFrom){
            if (rankFrom > topN){
                return rankFrom;
            }
            ObjectArrayList<IntValue> rankValues = new ObjectArrayList<>();
            // Dequeuing yields the worst value first, hence the reverse below to get best-first
            // order.
            while (queue.size() > 0){
                rankValues.add(queue.dequeue());
            }
            java.util.Collections.reverse(rankValues);
            int rank = rankFrom;
            for (IntValue val : rankValues) {
                if (rank > topN){
                    break;
                }
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
                // Advancing by the tie count leaves gaps: two rows at rank 1 send the next value
                // to rank 3.
                rank += positions.size();
            }

            return rank;
        }

        /**
         * Must be called with a count covering every group id before add uses those ids. The same
         * count also bounds which groups getOutput ranks.
         */
        @Override
        public void ensureCapacity(int groupCount) {
            groupCapacity = groupCount;
            maps.ensureCapacity(groupCount);
            queues.ensureCapacity(groupCount);
            nullPos.ensureCapacity(groupCount);
        }

        /**
         * Sums the shallow size, the running estimate and four bytes per recorded block.
         */
        @Override
        public long getRetainedSize() {
            return INSTANCE_SIZE + retainedSize + blockRowSize.size() * Integer.BYTES;
        }
    }

    /**
     * Long counterpart of IntValue, with the same rule that errorCode 0 marks a plain value.
     */
    private static final class LongValue{
        private long val;
        private byte errorCode;

        public LongValue(long val){
            this.val = val;
        }

        public LongValue(byte errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LongValue that = (LongValue) o;
            return val == that.val && errorCode == that.errorCode;
        }

        @Override
        public int hashCode() {
            return Objects.hash(val, errorCode);
        }
    }

    /**
     * Same algorithm as the int helper over long values. Date, time and timestamp columns also use
     * this helper, read through getLong.
     */
    public static class SupportErrNullableLongRankLimitHelper extends RankLimitHelper {

        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SupportErrNullableLongRankLimitHelper.class).instanceSize();
        /**
         * Per-group state indexed by group id: value-to-positions maps, kept-value heaps and
         * null-position lists.
         */
        private ObjectBigArray<Object2ObjectOpenHashMap<LongValue, LongArrayList>> maps;
        private ObjectBigArray<ObjectHeapPriorityQueue<LongValue>> queues;
        private ObjectBigArray<LongArrayList> nullPos;
        /**
         * Row counts per block in add order; the index is the block id used in positions and
         * output.
         */
        private final IntArrayList blockRowSize;
        private final java.util.Comparator<LongValue> longComparator;

        private boolean outputExported = false;
        private int groupCapacity = 0;
        private int retainedSize = 0;

        private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Object2ObjectOpenHashMap.class).instanceSize()
                +ClassLayout.parseClass(ObjectHeapPriorityQueue.class).instanceSize();
        private static final int LIST_INSTANCE_SIZE = ClassLayout.parseClass(LongArrayList.class).instanceSize();

        public SupportErrNullableLongRankLimitHelper(SortOrder order, int topN, boolean dense) {
            super(order, topN, dense);
            // Dense ranking is rejected, as in the int helper.
            Preconditions.checkArgument(!dense);

            maps = new ObjectBigArray<>();
            queues = new ObjectBigArray<>();
            nullPos = new ObjectBigArray<>();
            blockRowSize = new IntArrayList();
            // Same ordering as the int comparator, using Long.compare. Ascending puts errors after
            // all plain values with the heap head as the largest value. Descending puts errors
            // before them with the heap head as the smallest value.
            longComparator = sortOrder.isAscending() ?
                    ((o1, o2) -> {
                        byte code1 = o1.errorCode;
                        byte code2 = o2.errorCode;
                        if (code1 == 0 && code2 == 0){
                            return Long.compare(o2.val, o1.val);
                        }else if (code1 == 0){
                            return 1;
                        }else if (code2 == 0){
                            return -1;
                        }else {
                            return Byte.compare(code2, code1);
                        }
                    }) : ((o1, o2) -> {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0){
                    return Long.compare(o1.val, o2.val);
                }else if (code1 == 0){
                    return -1;
                }else if (code2 == 0){
                    return 1;
                }else {
                    return Byte.compare(code1, code2);
                }
            });
        }

        /**
         * Same block folding as the int helper: rows with group id -1 are skipped, and the others
         * are keyed by packed block id and row.
         */
        @Override
        public void add(DataColumn groupIds, DataColumn dataColumn) {
            int blockId = blockRowSize.size();
            int rowSize = groupIds.rowSize();
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds.getInt(row);
                if (groupId != -1) {
                    long position = IntIntPair.encode(blockId, row);
                    Object2ObjectOpenHashMap<LongValue, LongArrayList> map = maps.get(groupId);
                    ObjectHeapPriorityQueue<LongValue> queue = queues.get(groupId);
                    if (map == null) {
                        map = new Object2ObjectOpenHashMap<>();
                        maps.set(groupId, map);
                        queue = new ObjectHeapPriorityQueue<>(longComparator);
                        queues.set(groupId, queue);
                        retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                    }

                    // Nulls are only collected here and take their rank as one block in getOutput.
                    if (dataColumn.isNull(row)){
                        LongArrayList pos = nullPos.get(groupId);
                        if (pos == null){
                            pos = new LongArrayList();
                            nullPos.set(groupId, pos);
                            retainedSize += LIST_INSTANCE_SIZE;
                        }
                        pos.add(position);
                        retainedSize += Long.BYTES;
                    }else {
                        LongValue val;
                        if (dataColumn.isError(row)){
                            val = new LongValue(dataColumn.getErrorType(row));
                        }else {
                            val = new LongValue(dataColumn.getLong(row));
                        }
                        // An existing key just gains the position, so any number of tied rows uses
                        // one heap slot.
                        LongArrayList positions = map.get(val);
                        if (positions != null){
                            positions.add(position);
                        }else if (queue.size() < topN){
                            queue.enqueue(val);
                            map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                            // A new kept value is charged two longs here, and one more long below
                            // for its first position.
                            retainedSize += Long.BYTES + Long.BYTES;
                        }else {
                            LongValue peek = queue.first();
                            // A strictly worse head is evicted together with all positions of its
                            // value, so those rows end up unranked. Values no better than the head
                            // are skipped.
                            if(longComparator.compare(peek, val) < 0){
                                LongValue old = queue.dequeue();
                                queue.enqueue(val);
                                LongArrayList oldList = map.remove(old);
                                map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                                // 释放该 popped 值相关的一些内存
                                retainedSize -= (oldList.size()-1) * Long.BYTES;
                            }else {
                                continue;
                            }
                        }
                        retainedSize += Long.BYTES;
                    }
                }
            }
            // Recorded after the rows so this block's id equalled the prior block count.
            blockRowSize.add(groupIds.rowSize());
        }

        /**
         * One-shot conversion of the kept state into a nullable int rank column per block; rank 0
         * becomes null.
         */
        @Override
        public DataColumn[] getOutput() {
            Preconditions.checkArgument(!outputExported, "output result has been exported");

            DataColumn[] result = new DataColumn[blockRowSize.size()];

            int[][] ranking = new int[blockRowSize.size()][];
            for (int i = 0; i < blockRowSize.size(); i++){
                int rowSize = blockRowSize.getInt(i);
                ranking[i] = new int[rowSize];
            }

            // todo 考虑一下是否需要根据 group capacity 存放 ranking
            for (int i = 0; i < groupCapacity; i++) {
                ObjectHeapPriorityQueue<LongValue> queue = queues.get(i);
                if (queue != null){
                    Object2ObjectOpenHashMap<LongValue, LongArrayList> map = maps.get(i);
                    // Nulls first: null rows take rank 1, and values start at the null count plus
                    // one, unless that already exceeds topN.
                    if (sortOrder.isNullsFirst()){
                        LongArrayList pos = nullPos.get(i);
                        if (pos != null){
                            for (long p : pos) {
                                int blockId = IntIntPair.decodeFirst(p);
                                int rowIndex = IntIntPair.decodeSecond(p);
                                ranking[blockId][rowIndex] = 1;
                            }
                            writeRank(ranking, queue, map, pos.size()+1);
                        }else {
                            writeRank(ranking, queue, map,1);
                        }
                    }else {
                        // Nulls last: the rank after the values is given to every null row only
                        // while it is at most topN.
                        int nextRank = writeRank(ranking, queue, map, 1);
                        if (nextRank <= topN) {
                            LongArrayList pos = nullPos.get(i);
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

            // 转结果
            for (int i = 0; i < result.length; i++){
                int[] rankResult = ranking[i];
                DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
                for (int k : rankResult){
                    if (k == 0){
                        builder.writeNull();
                    }else {
                        builder.writeInt(k);
                    }
                }
                result[i] = builder.build();
            }

            // State is released; another getOutput call fails the exported check.
            maps = null;
            queues = null;
            nullPos = null;
            retainedSize = 0;
            blockRowSize.clear();
            outputExported = true;
            return result;
        }

        /**
         * Drains the group's heap, reverses it to best first, and gives each tie block the current
         * rank before advancing by that block's row count. It stops once the rank exceeds topN and
         * returns the next rank.
         */
        private int writeRank(int[][] ranking, ObjectHeapPriorityQueue<LongValue> queue, Object2ObjectOpenHashMap<LongValue, LongArrayList> map, int rankFrom){
            if (rankFrom > topN){
                return rankFrom;
            }
            ObjectArrayList<LongValue> rankValues = new ObjectArrayList<>();
            while (queue.size() > 0){
                rankValues.add(queue.dequeue());
            }
            java.util.Collections.reverse(rankValues);
            int rank = rankFrom;
            for (LongValue val : rankValues) {
                if (rank > topN){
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

            return rank;
        }

        @Override
        public void ensureCapacity(int groupCount) {
            // Records the group count used as getOutput's loop bound and grows all three per-group
            // arrays to it.
            groupCapacity = groupCount;
            maps.ensureCapacity(groupCount);
            queues.ensureCapacity(groupCount);
            nullPos.ensureCapacity(groupCount);
        }

        @Override
        public long getRetainedSize() {
            // Shallow size plus the running estimate plus four bytes per block recorded.
            return INSTANCE_SIZE + retainedSize + blockRowSize.size() * Integer.BYTES;
        }
    }

    /**
     * Double counterpart of IntValue; errorCode 0 again marks a plain value and an error keeps val
     * at 0.0.
     */
    private static final class DoubleValue{
        private double val;
        private byte errorCode;

        public DoubleValue(double val){
            this.val = val;
        }

        public DoubleValue(byte errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DoubleValue that = (DoubleValue) o;
            return val == that.val && errorCode == that.errorCode;
        }

        @Override
        public int hashCode() {
            return Objects.hash(val, errorCode);
        }
    }

    /**
     * Same algorithm as the int helper over double values read with getDouble.
     */
    public static class SupportErrNullableDoubleRankLimitHelper extends RankLimitHelper {

        private static final int INSTANCE_SIZE = ClassLayout.parseClass(SupportErrNullableDoubleRankLimitHelper.class).instanceSize();
        /**
         * Per-group state indexed by group id, laid out as in the other two helpers.
         */
        private ObjectBigArray<Object2ObjectOpenHashMap<DoubleValue, LongArrayList>> maps;
        private ObjectBigArray<ObjectHeapPriorityQueue<DoubleValue>> queues;
        private ObjectBigArray<LongArrayList> nullPos;
        private final IntArrayList blockRowSize;
        private final java.util.Comparator<DoubleValue> doubleComparator;

        private boolean outputExported = false;
        private int groupCapacity = 0;
        private int retainedSize = 0;

        private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Object2ObjectOpenHashMap.class).instanceSize()
                +ClassLayout.parseClass(ObjectHeapPriorityQueue.class).instanceSize();
        private static final int LIST_INSTANCE_SIZE = ClassLayout.parseClass(LongArrayList.class).instanceSize();

        public SupportErrNullableDoubleRankLimitHelper(SortOrder order, int topN, boolean dense) {
            super(order, topN, dense);
            // Dense ranking is rejected here as well.
            Preconditions.checkArgument(!dense);

            maps = new ObjectBigArray<>();
            queues = new ObjectBigArray<>();
            nullPos = new ObjectBigArray<>();
            blockRowSize = new IntArrayList();
            // Plain values compare with Double.compare, which puts -0.0 below 0.0 and NaN above
            // every other double. Errors rank after all plain values when ascending and before
            // them when descending, and the heap head is always the worst kept key.
            doubleComparator = sortOrder.isAscending() ?
                    ((o1, o2) -> {
                        byte code1 = o1.errorCode;
                        byte code2 = o2.errorCode;
                        if (code1 == 0 && code2 == 0){
                            return Double.compare(o2.val, o1.val);
                        }else if (code1 == 0){
                            return 1;
                        }else if (code2 == 0){
                            return -1;
                        }else {
                            return Byte.compare(code2, code1);
                        }
                    }) : ((o1, o2) -> {
                byte code1 = o1.errorCode;
                byte code2 = o2.errorCode;
                if (code1 == 0 && code2 == 0){
                    return Double.compare(o1.val, o2.val);
                }else if (code1 == 0){
                    return -1;
                }else if (code2 == 0){
                    return 1;
                }else {
                    return Byte.compare(code1, code2);
                }
            });
        }

        /**
         * Folds one block: rows with group id -1 are skipped, and each other row is recorded under
         * its packed block and row position.
         */
        @Override
        public void add(DataColumn groupIds, DataColumn dataColumn) {
            int blockId = blockRowSize.size();
            int rowSize = groupIds.rowSize();
            for (int row = 0; row < rowSize; row++) {
                int groupId = groupIds.getInt(row);
                if (groupId != -1) {
                    long position = IntIntPair.encode(blockId, row);
                    Object2ObjectOpenHashMap<DoubleValue, LongArrayList> map = maps.get(groupId);
                    ObjectHeapPriorityQueue<DoubleValue> queue = queues.get(groupId);
                    // Map and queue for a group are created on its first row, even when that row
                    // is null.
                    if (map == null) {
                        map = new Object2ObjectOpenHashMap<>();
                        maps.set(groupId, map);
                        queue = new ObjectHeapPriorityQueue<>(doubleComparator);
                        queues.set(groupId, queue);
                        retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                    }

                    // Null rows go to the group's null list and never compete for a heap slot.
                    if (dataColumn.isNull(row)){
                        LongArrayList pos = nullPos.get(groupId);
                        if (pos == null){
                            pos = new LongArrayList();
                            nullPos.set(groupId, pos);
                            retainedSize += LIST_INSTANCE_SIZE;
                        }
                        pos.add(position);
                        retainedSize += Long.BYTES;
                    }else {
                        DoubleValue val;
                        if (dataColumn.isError(row)){
                            val = new DoubleValue(dataColumn.getErrorType(row));
                        }else {
                            val = new DoubleValue(dataColumn.getDouble(row));
                        }
                        // Repeated keys only gain a position, so ties share one heap slot and
                        // later one rank.
                        LongArrayList positions = map.get(val);
                        if (positions != null){
                            positions.add(position);
                        }else if (queue.size() < topN){
                            queue.enqueue(val);
                            map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                            // A newly admitted key is charged two longs, plus the long added below
                            // for its position.
                            retainedSize += Long.BYTES + Long.BYTES;
                        }else {
                            DoubleValue peek = queue.first();
                            // The head is replaced only when it is strictly worse than the new
                            // value. Example, descending with topN 1 and kept 2.5: 4.0 evicts it,
                            // while 1.0 is skipped.
                            if(doubleComparator.compare(peek, val) < 0){
                                DoubleValue old = queue.dequeue();
                                queue.enqueue(val);
                                LongArrayList oldList = map.remove(old);
                                map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                                // 释放该 popped 值相关的一些内存
                                retainedSize -= (oldList.size()-1) * Long.BYTES;
                            }else {
                                continue;
                            }
                        }
                        retainedSize += Long.BYTES;
                    }
                }
            }
            // Appended last so this block's rows used the correct block id.
            blockRowSize.add(groupIds.rowSize());
        }

        @Override
        public DataColumn[] getOutput() {
            // Builds the per-block rank columns once; later calls fail this check.
            Preconditions.checkArgument(!outputExported, "output result has been exported");

            DataColumn[] result = new DataColumn[blockRowSize.size()];

            int[][] ranking = new int[blockRowSize.size()][];
            for (int i = 0; i < blockRowSize.size(); i++){
                int rowSize = blockRowSize.getInt(i);
                ranking[i] = new int[rowSize];
            }

            // todo 考虑一下是否需要根据 group capacity 存放 ranking
            for (int i = 0; i < groupCapacity; i++) {
                ObjectHeapPriorityQueue<DoubleValue> queue = queues.get(i);
                if (queue != null){
                    Object2ObjectOpenHashMap<DoubleValue, LongArrayList> map = maps.get(i);
                    // Nulls first: null rows take rank 1, and values follow from the null count
                    // plus one.
                    if (sortOrder.isNullsFirst()){
                        LongArrayList pos = nullPos.get(i);
                        if (pos != null){
                            for (long p : pos) {
                                int blockId = IntIntPair.decodeFirst(p);
                                int rowIndex = IntIntPair.decodeSecond(p);
                                ranking[blockId][rowIndex] = 1;
                            }
                            writeRank(ranking, queue, map, pos.size()+1);
                        }else {
                            writeRank(ranking, queue, map,1);
                        }
                    }else {
                        // Nulls last: nulls get the rank after the ranked values, only if it is
                        // within topN.
                        int nextRank = writeRank(ranking, queue, map, 1);
                        if (nextRank <= topN) {
                            LongArrayList pos = nullPos.get(i);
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

            // 转结果
            for (int i = 0; i < result.length; i++){
                int[] rankResult = ranking[i];
                // Each output column is as long as its block, with nulls where the rank stayed 0.
                DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
                for (int k : rankResult){
                    if (k == 0){
                        builder.writeNull();
                    }else {
                        builder.writeInt(k);
                    }
                }
                result[i] = builder.build();
            }

            // Per-group state is dropped after output, so the helper cannot take more blocks.
            maps = null;
            queues = null;
            nullPos = null;
            retainedSize = 0;
            blockRowSize.clear();
            outputExported = true;
            return result;
        }

        /**
         * Drains the heap worst first, reverses it, and ranks tie blocks from rankFrom with gaps.
         * It stops once the rank exceeds topN and returns the next free rank.
         */
        private int writeRank(int[][] ranking, ObjectHeapPriorityQueue<DoubleValue> queue, Object2ObjectOpenHashMap<DoubleValue, LongArrayList> map, int rankFrom){
            if (rankFrom > topN){
                return rankFrom;
            }
            ObjectArrayList<DoubleValue> rankValues = new ObjectArrayList<>();
            while (queue.size() > 0){
                rankValues.add(queue.dequeue());
            }
            // Reversing turns the heap's worst-first dequeue order into best first.
            java.util.Collections.reverse(rankValues);
            int rank = rankFrom;
            for (DoubleValue val : rankValues) {
                if (rank > topN){
                    break;
                }
                LongArrayList positions = map.get(val);
                for (long position : positions) {
                    int blockId = IntIntPair.decodeFirst(position);
                    int rowIndex = IntIntPair.decodeSecond(position);
                    ranking[blockId][rowIndex] = rank;
                }
                // Example: ranks 1, 1 for two tied rows give the next value rank 3.
                rank += positions.size();
            }

            return rank;
        }

        @Override
        public void ensureCapacity(int groupCount) {
            // Sets the group count that bounds getOutput and grows the per-group arrays to it.
            groupCapacity = groupCount;
            maps.ensureCapacity(groupCount);
            queues.ensureCapacity(groupCount);
            nullPos.ensureCapacity(groupCount);
        }

        @Override
        public long getRetainedSize() {
            // Shallow size, plus the running estimate, plus four bytes per recorded block.
            return INSTANCE_SIZE + retainedSize + blockRowSize.size() * Integer.BYTES;
        }
    }
}
