/*
 * Finds, per group, the rows whose nullable string values are among the topN best distinct strings
 * and assigns them rank or dense-rank numbers. Each add call is a block: its rows are encoded as
 * (block, row) positions and stored per group under their string value. The kept strings sit in a
 * heap capped at topN, and null rows are listed separately. Loading the class registers it for the
 * nullable string type. getOutput reads group ids below the count last given to ensureCapacity and
 * emits one nullable int rank column per block. It then discards the per-group state and refuses a
 * second call.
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
import java.util.List;

import org.openjdk.jol.info.ClassLayout;

public class NullableStringRankLimitHelper extends RankLimitHelper {

    /**
     * Shallow JOL size of this helper, the fixed part of getRetainedSize.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullableStringRankLimitHelper.class).instanceSize();

    /**
     * Per group id: each kept string mapped to the positions of the rows holding it. Strings
     * pushed out of the heap lose their entry.
     */
    private ObjectBigArray<Object2ObjectOpenHashMap<UTF8String, LongArrayList>> maps;
    /**
     * Per group id: heap of at most topN distinct strings; its head is the weakest kept string
     * under stringComparator.
     */
    private ObjectBigArray<ObjectHeapPriorityQueue<UTF8String>> queues;
    /**
     * Per group id: positions of null rows, which never compete for a heap slot.
     */
    private ObjectBigArray<LongArrayList> nullPos;
    /**
     * Rows per block in add order; its size is the id given to the next block.
     */
    private final IntArrayList blockRowSize;
    /**
     * Raw Comparator picked by sort direction; it orders both the heap and the eviction test in
     * add.
     */
    private final Comparator stringComparator;

    private boolean outputExported = false;

    /**
     * Exclusive upper bound of the group ids visited by getOutput; set by ensureCapacity.
     */
    private int groupCapacity = 0;
    /**
     * Byte estimate of stored strings, lists and positions; reset to 0 by getOutput.
     */
    private int retainedSize = 0;

    /**
     * Cost of one group's map plus heap, added when the group sees its first row.
     */
    private static final int MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Object2ObjectOpenHashMap.class).instanceSize() + ClassLayout.parseClass(ObjectHeapPriorityQueue.class).instanceSize();

    static {
        // Loading the class registers it with RankLimitHelperGenerator as the helper for the
        // nullable string type.
        RankLimitHelperGenerator.register(DataTypes.NULLABLE_STRING, NullableStringRankLimitHelper.class);
    }

    public NullableStringRankLimitHelper(SortOrder sortOrder, int topN, boolean dense) {
        super(sortOrder, topN, dense);
        this.maps = new ObjectBigArray<>();
        this.queues = new ObjectBigArray<>();
        this.nullPos = new ObjectBigArray<>();
        this.blockRowSize = new IntArrayList();
        this.stringComparator = sortOrder.isAscending() ? ComparatorUtils.bottomStringComparator : ComparatorUtils.topStringComparator;
    }

    @Override
    public void add(DataColumn groupIds, DataColumn osColumn) {
        int blockId = this.blockRowSize.size();
        int rowSize = groupIds.rowSize();
        // Holds the last non-null string read in the block; after the loop its data size is added
        // to the estimate once.
        UTF8String val = null;
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds.getInt(row);
            // Rows with group id -1 are skipped and keep a null rank.
            if (groupId != -1) {
                long position = IntIntPair.encode(blockId, row);
                Object2ObjectOpenHashMap<UTF8String, LongArrayList> map = maps.get(groupId);
                ObjectHeapPriorityQueue<UTF8String> queue = queues.get(groupId);
                // The first row of a group creates its map and heap as a pair.
                if (map == null) {
                    map = new Object2ObjectOpenHashMap<>();
                    this.maps.set(groupId, map);
                    queue = new ObjectHeapPriorityQueue<>(stringComparator);
                    this.queues.set(groupId, queue);
                    retainedSize += MAP_QUEUE_INSTANCE_SIZE;
                }
                // A null value only records its position; it cannot enter the heap or evict a
                // string.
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
                    // Strings act as map keys directly, so equal values share one position list
                    // and count once toward topN.
                    val = osColumn.getUTF8String(row);
                    LongArrayList positions = map.get(val);
                    // A kept string just gains a position, costing the 8 bytes added after the
                    // branch.
                    if (positions != null) {
                        positions.add(position);
                    } else {
                        // 该值还没出现过
                        if (queue.size() < topN) {
                            // Below topN distinct strings, every new one is admitted. It is
                            // charged one string instance and two longs in all, counting the
                            // addition after the branch.
                            queue.enqueue(val);
                            map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                            retainedSize += Long.BYTES + UTF8String.INSTANCE_SIZE;
                        } else {
                            // queue peek 是水位值 如果当前值 小于水位值的话  需要替换掉
                            UTF8String peek = queue.first();
                            // Only a string that the comparator ranks above the head displaces it.
                            // With topN 1 and kept X, a new Y evicts X only if compare(X, Y) < 0.
                            if (stringComparator.compare(peek, val) < 0) {
                                UTF8String old = queue.dequeue();
                                queue.enqueue(val);
                                LongArrayList oldList = map.remove(old);
                                map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                                // Freeing the old list and adding one position gives a net change
                                // of (size - 1) * 8 here, and the shared addition below adds 8
                                // more. Evicting a 2-row list therefore nets 0.
                                retainedSize -= (oldList.size() - 1) * Long.BYTES;
                            } else {
                                // A string no better than the head is dropped, and continue skips
                                // the byte charge below because nothing was stored.
                                continue;
                            }
                        }
                    }
                    // Reached for an existing, newly admitted or replacing string: one long for
                    // the stored position.
                    retainedSize += Long.BYTES;
                }
            }
        }
        // Only the block's final non-null string has its data size counted, and only when the
        // block had one.
        if (val != null) {
            retainedSize += val.getDataRetainedSize();
        }
        // Appending marks this block done; the next add gets the following id.
        this.blockRowSize.add(groupIds.rowSize());
    }

    @Override
    public DataColumn[] getOutput() {
        Preconditions.checkArgument(outputExported == false, "output result has been exported");
        DataColumn[] result = new DataColumn[blockRowSize.size()];
        // One int per row of every block. Entries left at 0 become null ranks, covering ungrouped
        // rows, dropped strings and rows beyond topN.
        int[][] ranking = new int[blockRowSize.size()][];
        for (int i = 0; i < blockRowSize.size(); i++) {
            int rowSize = blockRowSize.getInt(i);
            ranking[i] = new int[rowSize];
        }
        // Group ids at or above groupCapacity are not visited, and a group without a heap had no
        // rows.
        for (int i = 0; i < groupCapacity; i++) {
            ObjectHeapPriorityQueue<UTF8String> queue = queues.get(i);
            if (queue != null) {
                Object2ObjectOpenHashMap<UTF8String, LongArrayList> map = maps.get(i);
                if (dense) {

                    // Dense with nulls first: nulls get 1 and strings continue from 2.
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
                        // Dense with nulls last: with k distinct strings kept, nulls get k + 1,
                        // but only while k < topN. k is read before the heap is drained.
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
                    // Standard rank with nulls first: the first string's rank is one past the null
                    // count; for example, 2 nulls start the strings at 3.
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
                        // Nulls last: the returned next rank is where the nulls land, provided it
                        // is within topN. With topN 2 and one string on 2 rows it returns 3, so
                        // the nulls stay null.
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

        // Builds the result columns in block order, writing null for each 0.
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
        // Per-group structures are released and the size estimate zeroed once the ranks are built.
        this.maps = null;
        this.queues = null;
        this.nullPos = null;
        this.retainedSize = 0;
        this.blockRowSize.clear();
        this.outputExported = true;
        return result;
    }

    /**
     * Walks the kept strings from best to worst. All rows of a string get the current rank, which
     * then advances by their count, until the rank passes topN. Returns the rank after the last
     * string written. Example with topN 4 and rankFrom 3: S1 with 1 row gets 3, S2 with 3 rows
     * gets 4, the next would be 7 and stops, so 7 is returned. If rankFrom exceeds topN it returns
     * at once without touching the heap.
     */
    private int writeRank(int[][] ranking, ObjectHeapPriorityQueue<UTF8String> queue, Object2ObjectOpenHashMap<UTF8String, LongArrayList> map, int rankFrom) {
        if(rankFrom > topN) {
            return rankFrom;
        }
        List<UTF8String> rankValues = new ArrayList<>();
        while (queue.size() > 0) {
            rankValues.add(queue.dequeue());
        }
        int rank = rankFrom;
        // The heap drains weakest first, so the list is reversed to rank the best string first.
        Collections.reverse(rankValues);
        for (UTF8String val : rankValues) {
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
     * Gives each kept string its own consecutive rank, with rankFrom for the best one. First it
     * dequeues the weakest strings until rankFrom + size - 1 is at most topN. Example with topN 2,
     * rankFrom 1 and 3 strings: one is dropped, then the two left get 2 and 1 in dequeue order.
     */
    private void writeDenseRank(int[][] ranking, ObjectHeapPriorityQueue<UTF8String> queue, Object2ObjectOpenHashMap<UTF8String, LongArrayList> map, int rankFrom) {
        // 丢弃过多的值
        while (rankFrom + queue.size() - 1 > topN) {
            queue.dequeue();
        }
        while (queue.size() > 0) {
            // Computed before the dequeue, so the weakest remaining string takes the largest free
            // rank.
            int rank = queue.size() + rankFrom - 1;
            UTF8String val = queue.dequeue();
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
        // The value stored here limits getOutput's group scan; each per-group array is asked to
        // ensure capacity for groupCount ids.
        this.groupCapacity = groupCount;
        this.maps.ensureCapacity(groupCount);
        this.queues.ensureCapacity(groupCount);
        this.nullPos.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        // Object size, tracked contents and 4 bytes per block row count.
        return INSTANCE_SIZE + retainedSize + blockRowSize.size() * 4L;
    }
}
