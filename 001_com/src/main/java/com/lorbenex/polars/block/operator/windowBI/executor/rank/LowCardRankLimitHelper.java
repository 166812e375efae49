/*
 * Keeps, per group, the rows holding the topN best distinct values of a dictionary-encoded column,
 * and turns them into rank or dense-rank numbers. Each add call is one block: every row is stored
 * as an encoded (block, row) position under its dictionary index in a per-group map. The indices
 * kept for a group sit in a heap of at most topN, and null rows are held apart. getOutput scans
 * only group ids below the last count passed to ensureCapacity and writes one nullable int column
 * per block, in add order. It then drops all state, so it runs only once.
 */
package com.lorbenex.polars.block.operator.windowBI.executor.rank;

import com.lorbenex.polars.block.operator.tools.queue.ComparatorUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntComparator;
import it.unimi.dsi.fastutil.ints.IntHeapPriorityQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openjdk.jol.info.ClassLayout;

public class LowCardRankLimitHelper extends RankLimitHelper {

    /**
     * Shallow size of this object measured with JOL; getRetainedSize adds it to the tracked
     * contents.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(LowCardRankLimitHelper.class).instanceSize();

    /**
     * Per group id: maps a dictionary index to the positions of every row holding it. An index has
     * an entry only while it is in that group's queue, so an evicted index loses its rows.
     */
    private ObjectBigArray<Int2ObjectOpenHashMap<LongArrayList>> maps;
    /**
     * Per group id: heap of the distinct indices kept, never more than topN. Under indexComparator
     * the head is the weakest kept value: the first to be evicted and the one ranked last.
     */
    private ObjectBigArray<IntHeapPriorityQueue> queues;
    /**
     * Per group id: positions of rows whose value is null. They bypass the heap and are ranked in
     * getOutput, before or after the values according to isNullsFirst.
     */
    private ObjectBigArray<LongArrayList> nullPos;
    /**
     * Row count of each block in add order; its size is the id given to the next block and the
     * number of columns getOutput returns.
     */
    private final IntArrayList blockRowSize;


    /**
     * Compares two dictionary indices by their entries in indexOrder, not by the index numbers, so
     * the heap follows the dictionary's sort order.
     */
    private final IntComparator indexComparator;
    /**
     * Sort order of the dictionary, captured from the first column added and reused for every
     * later block; set to null by getOutput.
     */
    private DataColumn indexOrder;

    /**
     * Set once getOutput has run; a second call fails its precondition.
     */
    private boolean outputExported = false;

    /**
     * Last count given to ensureCapacity; getOutput visits group ids from 0 up to this value minus
     * one.
     */
    private int groupCapacity = 0;
    /**
     * Running byte estimate of the maps, heaps, position lists and kept keys, raised and lowered
     * as add stores or evicts them.
     */
    private int retainedSize = 0;

    /**
     * Charged once per group, when its map and heap are first created.
     */
    private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Int2ObjectOpenHashMap.class).instanceSize() + ClassLayout.parseClass(IntHeapPriorityQueue.class).instanceSize();

    public LowCardRankLimitHelper(SortOrder sortOrder, int topN, boolean dense) {
        super(sortOrder, topN, dense);
        this.maps = new ObjectBigArray<>();
        this.queues = new ObjectBigArray<>();
        this.nullPos = new ObjectBigArray<>();
        this.blockRowSize = new IntArrayList();
        IntComparator intComparator = sortOrder.isAscending() ? ComparatorUtils.bottomIntComparator : ComparatorUtils.topIntComparator;
        // The lambda reads the field indexOrder at call time, so it works even though indexOrder
        // is only filled in by the first add.
        indexComparator = (k1, k2) -> intComparator.compare(indexOrder.getInt(k1), indexOrder.getInt(k2));
    }

    @Override
    public void add(DataColumn groupIds, DataColumn osColumn) {
        // Only dictionary-encoded columns are accepted, since values are kept as dictionary
        // indices.
        Preconditions.checkArgument(osColumn instanceof LowCardDataColumn);
        LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) osColumn;
        // The dictionary order is captured once, and indices from later blocks are compared
        // through this same order, so all blocks must share one dictionary.
        if (indexOrder == null) {
            indexOrder = ((LowCardDataColumn) osColumn).getDictionaryOrder();
        }
        // The block id equals the number of blocks added before, matching the index into
        // blockRowSize and into getOutput's ranking arrays.
        int blockId = this.blockRowSize.size();
        int rowSize = groupIds.rowSize();
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds.getInt(row);
            // A group id of -1 marks a row outside every group; it is not stored and comes out as
            // a null rank.
            if (groupId != -1) {
                // Packs block id and row into one long, so a single list can address rows across
                // all blocks.
                long position = IntIntPair.encode(blockId, row);
                Int2ObjectOpenHashMap<LongArrayList> map = maps.get(groupId);
                IntHeapPriorityQueue queue = queues.get(groupId);
                // A group's map and heap are created together, so a null map also means there is
                // no heap yet.
                if (map == null) {
                    map = new Int2ObjectOpenHashMap<>();
                    this.maps.set(groupId, map);
                    queue = new IntHeapPriorityQueue(indexComparator);
                    this.queues.set(groupId, queue);
                    retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                }
                // Null rows are only appended to nullPos; they take no heap slot, so they never
                // push a real value out.
                if (osColumn.isNull(row)) {
                    LongArrayList pos = nullPos.get(groupId);
                    if (pos == null) {
                        pos = new LongArrayList();
                        nullPos.set(groupId, pos);
                        retainedSize += LONG_ARRAY_LIST_INSTANCE_SIZE;
                    }
                    pos.add(position);
                    retainedSize += Long.BYTES;
                } else {
                    // Rows are grouped by dictionary index, so equal values share one position
                    // list and count once toward topN.
                    int index = lowCardDataColumn.getIndex(row);
                    LongArrayList positions = map.get(index);
                    // An index already kept just gains another position; its heap entry is
                    // unchanged.
                    if (positions != null) {
                        positions.add(position);
                        retainedSize += Long.BYTES;
                    } else {
                        // 该值还没出现过
                        if (queue.size() < topN) {
                            // While fewer than topN distinct values are kept, every new value is
                            // admitted, charging 4 bytes for the key and 8 for the position.
                            queue.enqueue(index);
                            map.computeIfAbsent(index, k -> new LongArrayList()).add(position);
                            retainedSize += Integer.BYTES + Long.BYTES;
                        } else {
                            // queue peek 是水位值 如果当前值 小于水位值的话  需要替换掉
                            int peek = queue.first();
                            // The new index replaces the head only when the comparator ranks the
                            // head below it; a tie or a weaker value leaves the row unranked.
                            // Example with topN 2, kept {A, C} and head A: a new B comparing above
                            // A evicts A and all its rows, while one comparing below or equal to A
                            // is dropped.
                            if (indexComparator.compare(peek, index) < 0) {
                                int old = queue.dequeue();
                                queue.enqueue(index);
                                LongArrayList oldList = map.remove(old);
                                map.computeIfAbsent(index, k -> new LongArrayList()).add(position);
                                // The evicted list's longs are freed and one long is added for the
                                // new position, a net change of (size - 1) * 8. Evicting a list of
                                // 3 positions lowers the estimate by 16; the key cost is unchanged
                                // because one key replaces another.
                                retainedSize -= (oldList.size() - 1) * Long.BYTES;
                            }
                        }
                    }
                }
            }
        }
        // Recorded after the loop, so blockId above refers to this block until the next add.
        this.blockRowSize.add(groupIds.rowSize());
    }

    @Override
    public DataColumn[] getOutput() {
        Preconditions.checkArgument(outputExported == false, "output result has been exported");
        DataColumn[] result = new DataColumn[blockRowSize.size()];
        // Ranks go into one int array per block. Ranks start at 1, so 0 marks rows that end up
        // with a null result: rows outside any group, evicted values and rows past topN.
        int[][] ranking = new int[blockRowSize.size()][];
        for (int i = 0; i < blockRowSize.size(); i++) {
            int rowSize = blockRowSize.getInt(i);
            ranking[i] = new int[rowSize];
        }
        // A group with no heap never received a row and is skipped.
        for (int i = 0; i < groupCapacity; i++) {
            IntHeapPriorityQueue queue = queues.get(i);
            if (queue != null) {
                Int2ObjectOpenHashMap<LongArrayList> map = maps.get(i);
                if (dense) {

                    // Dense, nulls first: all nulls share rank 1 and values start at 2.
                    if (sortOrder.isNullsFirst()) {
                        LongArrayList pos = nullPos.get(i);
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
                        // Dense, nulls last: nulls take queue.size() + 1, the rank right after the
                        // last distinct value, read before writeDenseRank drains the heap. With
                        // topN distinct values already kept that rank would exceed topN, so the
                        // nulls stay unranked.
                        if (queue.size() < topN) {
                            LongArrayList pos = nullPos.get(i);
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
                } else {
                    // Standard rank, nulls first: nulls share rank 1 and the first value starts
                    // after all of them; for example, 3 nulls put the first value at rank 4.
                    if (sortOrder.isNullsFirst()) {
                        LongArrayList pos = nullPos.get(i);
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
                        // Nulls last: writeRank returns the rank after the last value's rows,
                        // which the nulls share when it does not exceed topN.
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
        }
        // Each block becomes one nullable int column of its own row count, with 0 written as null.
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
        // Per-group structures are dropped and the size estimate reset, so their memory is
        // released as soon as the result exists.
        this.maps = null;
        this.queues = null;
        this.nullPos = null;
        this.retainedSize = 0;
        this.blockRowSize.clear();
        this.indexOrder = null;
        this.outputExported = true;
        return result;
    }

    /**
     * Assigns standard ranks, best value first, starting at rankFrom. All rows of a value share
     * one rank, and the next value's rank advances by that row count. Returns the rank following
     * the last value written. Example with topN 3 and rankFrom 1: A with 2 rows gets 1, B with 1
     * row gets 3, C would be 4 and is skipped, so 4 is returned. When rankFrom already exceeds
     * topN nothing is written and the heap is left as is.
     */
    private int writeRank(int[][] ranking, IntHeapPriorityQueue queue, Int2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
        if (rankFrom > topN) {
            return rankFrom;
        }
        List<Integer> rankValues = new ArrayList<>();
        // Draining the heap yields the weakest value first; reversing the list puts the best value
        // first.
        while (queue.size() > 0) {
            rankValues.add(queue.dequeue());
        }
        int rank = rankFrom;
        Collections.reverse(rankValues);
        for (int val : rankValues) {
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
        return rank;
    }

    /**
     * Assigns dense ranks: distinct values get consecutive numbers, with the best value at
     * rankFrom. The weakest values are discarded until the last rank fits in topN. Example with
     * topN 3, rankFrom 2 and 4 kept values: two are dropped, then the remaining two get 3 and then
     * 2 as they are dequeued.
     */
    private void writeDenseRank(int[][] ranking, IntHeapPriorityQueue queue, Int2ObjectOpenHashMap<LongArrayList> map, int rankFrom) {
        // 丢弃过多的值
        while (rankFrom + queue.size() - 1 > topN) {
            queue.dequeue();
        }
        while (queue.size() > 0) {
            // The head is the weakest remaining value, so it takes the highest rank still free:
            // the heap size plus rankFrom minus one.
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

    @Override
    public void ensureCapacity(int groupCount) {
        // groupCapacity bounds getOutput's scan, so the last count passed must cover every group
        // id given to add.
        this.groupCapacity = groupCount;
        this.maps.ensureCapacity(groupCount);
        this.queues.ensureCapacity(groupCount);
        this.nullPos.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        // Adds 4 bytes per recorded block row count to the object size and the tracked contents.
        return INSTANCE_SIZE + retainedSize + blockRowSize.size() * 4L;
    }
}
