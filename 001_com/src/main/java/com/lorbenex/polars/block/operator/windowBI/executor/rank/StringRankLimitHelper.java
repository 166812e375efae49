/*
 * Keeps, for each group, the topN best distinct string values and the positions where each value
 * occurs, then turns them into per-row rank or dense-rank columns. add is called once per input
 * block, and each occurrence stores its block index and row packed into one long. A per-group heap
 * holds the kept values, with the next one to evict at its head. A per-group map from value to
 * positions mirrors the heap's keys. ensureCapacity must cover every group id before getOutput,
 * which may run once and then releases the state.
 */
package com.lorbenex.polars.block.operator.windowBI.executor.rank;

import com.lorbenex.polars.block.operator.tools.queue.ComparatorUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectHeapPriorityQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.openjdk.jol.info.ClassLayout;

public class StringRankLimitHelper extends RankLimitHelper {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(StringRankLimitHelper.class).instanceSize();
    /**
     * Indexed by group id; each map's keys are exactly the values held in the same group's queue,
     * and each value lists every recorded occurrence as a packed block/row position.
     */
    private ObjectBigArray<Object2ObjectOpenHashMap<UTF8String, LongArrayList>> maps;
    /**
     * Per-group heaps, capped at topN, whose head is the kept value that will be evicted first.
     */
    private ObjectBigArray<ObjectHeapPriorityQueue<UTF8String>> queues;
    /**
     * Row count of each added block, in add order; its index is the block id packed into
     * positions, and it sizes the output columns.
     */
    private final IntArrayList blockRowSize;
    private final Comparator stringComparator;
    private boolean outputExported = false;
    /**
     * Set by ensureCapacity; getOutput visits only group ids below it.
     */
    private int groupCapacity = 0;
    private int retainedSize = 0;
    /**
     * Charged once, when a group's map and queue are first created.
     */
    private static final int MAP_QUEUE_INSTANCE_SIZE =
        ClassLayout.parseClass(Object2ObjectOpenHashMap.class).instanceSize() + ClassLayout
            .parseClass(ObjectHeapPriorityQueue.class)
            .instanceSize();

    static {
        RankLimitHelperGenerator.register(DataTypes.STRING, StringRankLimitHelper.class);
    }

    public StringRankLimitHelper(SortOrder sortOrder, int topN, boolean dense) {
        super(sortOrder, topN, dense);
        maps = new ObjectBigArray<>();
        queues = new ObjectBigArray<>();
        blockRowSize = new IntArrayList();

        stringComparator = sortOrder.isAscending() ? ComparatorUtils.bottomStringComparator :
            ComparatorUtils.topStringComparator;
    }

    @Override
    public void add(DataColumn groupIds, DataColumn dataColumn) {
        int blockId = blockRowSize.size();
        int rowSize = groupIds.rowSize();
        UTF8String val = null;
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds.getInt(row);
            // Rows with group -1 are skipped and come out null.
            if (groupId != -1) {
                // 将 blockId 与行号编码为一个 long
                long position = IntIntPair.encode(blockId, row);
                // 按照 ValueKey 分组为 LongArrayList
                Object2ObjectOpenHashMap<UTF8String, LongArrayList> map = maps.get(groupId);
                ObjectHeapPriorityQueue<UTF8String> queue = queues.get(groupId);
                if (map == null) {
                    map = new Object2ObjectOpenHashMap<>();
                    maps.set(groupId, map);
                    queue = new ObjectHeapPriorityQueue<>(stringComparator);
                    queues.set(groupId, queue);
                    retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                }
                val = dataColumn.getUTF8String(row);

                LongArrayList positions = map.get(val);
                // A value already kept only gains an occurrence; all its rows share one rank.
                if (positions != null) {
                    positions.add(position);
                    retainedSize += 8;
                } else {
                    // queue 维护数量 == topN, map 的key 与 queue 一致
                    if (queue.size() < topN) {
                        queue.enqueue(val);
                        map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                        retainedSize += 8 + UTF8String.INSTANCE_SIZE;
                    } else {
                        // queue 维护数量 == topN
                        UTF8String peek = queue.first();
                        // The new value replaces the head only if the head orders before it. For
                        // example, with topN 2, natural string order and a heap holding b and d,
                        // the value c evicts b, while a is then dropped; rows of dropped values
                        // are never recorded.
                        if (stringComparator.compare(peek, val) < 0) {
                            UTF8String old = queue.dequeue();
                            queue.enqueue(val);

                            LongArrayList oldList = map.remove(old);
                            map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                            // The evicted list's positions are removed and the new single position
                            // is added, at 8 bytes each.
                            retainedSize -= (oldList.size() - 1) * 8;
                        }
                    }
                }
            }
        }
        // val holds the last value read, or null if no row had a group; its backing data is
        // counted once per block.
        if (val != null) {
            retainedSize += val.getDataRetainedSize();
        }
        blockRowSize.add(groupIds.rowSize());
    }

    @Override
    public DataColumn[] getOutput() {
        // The state is dropped after the first export, so a second call fails this check.
        Preconditions.checkArgument(!outputExported, "output result has been exported");
        DataColumn[] result = new DataColumn[blockRowSize.size()];
        int[][] ranking = new int[blockRowSize.size()][];
        for (int i = 0; i < blockRowSize.size(); i++) {
            int rowSize = blockRowSize.getInt(i);
            ranking[i] = new int[rowSize];
        }

        for (int i = 0; i < groupCapacity; i++) {
            ObjectHeapPriorityQueue<UTF8String> queue = queues.get(i);
            if (queue != null) {
                Object2ObjectOpenHashMap<UTF8String, LongArrayList> map = maps.get(i);
                if (dense) {
                    // dense_rank() TopOrder 的排名
                    writeDenseRank(ranking, queue, map, 1);
                } else {
                    // rank (TopOrder 的排名 == TopOrder)
                    writeRank(ranking, queue, map, 1);
                }
            }
        }
        for (int i = 0; i < result.length; i++) {
            int[] rankResult = ranking[i];
            DataColumnBuilder builder = DataColumnCreator.create(DataTypes.NULLABLE_INT, rankResult.length);
            for (int k : rankResult) {
                // Ranks start at 1, so 0 marks rows never ranked: rows with no group, or with a
                // value outside the top N.
                if (k == 0) {
                    builder.writeNull();
                } else {
                    builder.writeInt(k);
                }
            }
            result[i] = builder.build();
        }
        // The writers have already drained the queues; the rest is released, so getRetainedSize
        // falls to the instance size.
        this.maps = null;
        this.queues = null;
        this.retainedSize = 0;
        blockRowSize.clear();
        outputExported = true;
        return result;
    }

    /**
     * Standard rank with gaps. The queue is drained head first and reversed so the best value
     * comes first. Each value's rows get the current rank, which then advances by that value's row
     * count. For example, with topN 3 and values A (2 rows), B (1) and C (1), A gets 1, B gets 3,
     * and C is skipped because the rank has reached 4.
     */
    private void writeRank(
        int[][] ranking,
        ObjectHeapPriorityQueue<UTF8String> queue,
        Object2ObjectOpenHashMap<UTF8String, LongArrayList> map,
        int rankFrom
    ) {
        if (rankFrom > topN) {
            // topN 小于 第一名排序取不到
            return;
        }
        List<UTF8String> rankValues = new ArrayList<>();
        while (queue.size() > 0) {
            rankValues.add(queue.dequeue());
        }
        Collections.reverse(rankValues);
        int rank = rankFrom;
        for (UTF8String val : rankValues) {
            if (rank > topN) {
                break;
            }
            LongArrayList positions = map.get(val);
            Iterator iterator = positions.iterator();
            while (iterator.hasNext()) {
                long position = (Long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int rowIndex = IntIntPair.decodeSecond(position);
                ranking[blockId][rowIndex] = rank;
            }
            rank += positions.size();
        }
    }

    /**
     * Dense rank without gaps. After values that would rank past topN are trimmed, the head, which
     * is the weakest value, takes the highest rank, size + rankFrom - 1. For example, with
     * rankFrom 1 and three values, they get 3, 2 and 1 in dequeue order.
     */
    private void writeDenseRank(
        int[][] ranking,
        ObjectHeapPriorityQueue<UTF8String> queue,
        Object2ObjectOpenHashMap<UTF8String, LongArrayList> map,
        int rankFrom
    ) {
        while (rankFrom + queue.size() - 1 > topN) {
            queue.dequeue();
        }
        while (queue.size() > 0) {
            int rank = queue.size() + rankFrom - 1;

            UTF8String val = queue.dequeue();
            LongArrayList positions = map.get(val);
            Iterator iterator = positions.iterator();
            while (iterator.hasNext()) {
                long position = (Long) iterator.next();
                int blockId = IntIntPair.decodeFirst(position);
                int rowIndex = IntIntPair.decodeSecond(position);
                ranking[blockId][rowIndex] = rank;
            }
        }

    }

    @Override
    public void ensureCapacity(int groupCount) {
        //扩容没计算内存占用
        this.groupCapacity = groupCount;
        this.maps.ensureCapacity(groupCount);
        this.queues.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        // Adds 4 bytes for each recorded block row count.
        return INSTANCE_SIZE + retainedSize + blockRowSize.size() * 4L;
    }
}
