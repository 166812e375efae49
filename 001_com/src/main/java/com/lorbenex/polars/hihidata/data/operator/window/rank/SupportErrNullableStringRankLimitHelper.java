package com.lorbenex.polars.hihidata.data.operator.window.rank;

import com.lorbenex.polars.block.operator.windowBI.executor.rank.RankLimitHelper;
import com.lorbenex.polars.block.operator.windowBI.executor.rank.RankLimitHelperGenerator;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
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
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectHeapPriorityQueue;

import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import org.openjdk.jol.info.ClassLayout;

/**
 * Rank-limit helper for errable nullable strings: a non-dense RANK per group that keeps only the
 * rows whose rank can be at most topN; other rows come out as null. Strings compare by their
 * bytes. In ascending order errors rank after all strings (lower code first), in descending order
 * before them; nulls rank first or last as the sort order says.
 */
public class SupportErrNullableStringRankLimitHelper extends RankLimitHelper {

    static {
        RankLimitHelperGenerator.register(HiDataTypes.ERRABLE_NULLABLE_STRING, SupportErrNullableStringRankLimitHelper.class);
    }

    private static final long INSTANCE_SIZE = ClassLayout.parseClass(SupportErrNullableStringRankLimitHelper.class).instanceSize();
    private static final long MAP_QUEUE_INSTANCE_SIZE = ClassLayout.parseClass(Object2ObjectOpenHashMap.class).instanceSize()
            + ClassLayout.parseClass(ObjectHeapPriorityQueue.class).instanceSize();
    private static final long LIST_INSTANCE_SIZE = ClassLayout.parseClass(LongArrayList.class).instanceSize();

    /**
     * Holds either a string or an error code; errorCode 0 means a string.
     */
    private static final class StringValue {
        private final UTF8String val;
        private final byte errorCode;

        StringValue(UTF8String val) {
            this.val = val;
            this.errorCode = 0;
        }

        StringValue(byte errorCode) {
            this.val = null;
            this.errorCode = errorCode;
        }

        int size() {
            return val == null ? Byte.BYTES : val.getBytes().length;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            StringValue that = (StringValue) o;
            return errorCode == that.errorCode && Objects.equals(val, that.val);
        }

        @Override
        public int hashCode() {
            return Objects.hash(val, errorCode);
        }
    }

    private ObjectBigArray<Object2ObjectOpenHashMap<StringValue, LongArrayList>> maps;
    private ObjectBigArray<ObjectHeapPriorityQueue<StringValue>> queues;
    private ObjectBigArray<LongArrayList> nullPos;
    /**
     * Row count of each add call; the index is the block id.
     */
    private final IntArrayList blockRowSize;
    /**
     * Reversed from the sort order, so the heap head is the worst value kept.
     */
    private final Comparator<StringValue> comparator;

    private boolean outputExported = false;
    private int groupCapacity = 0;
    private long retainedSize = 0;

    public SupportErrNullableStringRankLimitHelper(SortOrder order, int topN, boolean dense) {
        super(order, topN, dense);
        // Only non-dense RANK is supported.
        Preconditions.checkArgument(!dense);
        maps = new ObjectBigArray<>();
        queues = new ObjectBigArray<>();
        nullPos = new ObjectBigArray<>();
        blockRowSize = new IntArrayList();
        comparator = sortOrder.isAscending() ?
                ((o1, o2) -> {
                    if (o1.errorCode == 0 && o2.errorCode == 0) {
                        return o2.val.compareByBytes(o1.val);
                    } else if (o1.errorCode == 0) {
                        return 1;
                    } else if (o2.errorCode == 0) {
                        return -1;
                    } else {
                        return Byte.compare(o2.errorCode, o1.errorCode);
                    }
                }) : ((o1, o2) -> {
                    if (o1.errorCode == 0 && o2.errorCode == 0) {
                        return o1.val.compareByBytes(o2.val);
                    } else if (o1.errorCode == 0) {
                        return -1;
                    } else if (o2.errorCode == 0) {
                        return 1;
                    } else {
                        return Byte.compare(o1.errorCode, o2.errorCode);
                    }
                });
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
            Object2ObjectOpenHashMap<StringValue, LongArrayList> map = maps.get(groupId);
            ObjectHeapPriorityQueue<StringValue> queue = queues.get(groupId);
            // Created before the null check, so a group of nulls only still has a queue.
            if (map == null) {
                map = new Object2ObjectOpenHashMap<>();
                maps.set(groupId, map);
                queue = new ObjectHeapPriorityQueue<>(comparator);
                queues.set(groupId, queue);
                retainedSize += MAP_QUEUE_INSTANCE_SIZE;
            }
            if (dataColumn.isNull(row)) {
                LongArrayList pos = nullPos.get(groupId);
                if (pos == null) {
                    pos = new LongArrayList();
                    nullPos.set(groupId, pos);
                    retainedSize += LIST_INSTANCE_SIZE;
                }
                pos.add(position);
                retainedSize += Long.BYTES;
                continue;
            }
            StringValue val;
            if (dataColumn.isError(row)) {
                val = new StringValue(dataColumn.getErrorType(row));
            } else {
                // Copied, so the kept value does not hold on to the column's memory.
                val = new StringValue(UTF8String.fromBytes(dataColumn.getUTF8String(row).getBytes()));
            }
            LongArrayList positions = map.get(val);
            if (positions != null) {
                positions.add(position);
            } else if (queue.size() < topN) {
                queue.enqueue(val);
                map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                retainedSize += val.size() + Long.BYTES;
            } else {
                // The heap is full: the value replaces the worst kept one only if it ranks
                // strictly better, otherwise its row gets no rank.
                StringValue peek = queue.first();
                if (comparator.compare(peek, val) < 0) {
                    StringValue old = queue.dequeue();
                    queue.enqueue(val);
                    LongArrayList oldList = map.remove(old);
                    map.computeIfAbsent(val, k -> new LongArrayList()).add(position);
                    retainedSize -= (long) (oldList.size() - 1) * Long.BYTES + old.size() - val.size();
                } else {
                    continue;
                }
            }
            retainedSize += Long.BYTES;
        }
        blockRowSize.add(rowSize);
    }

    @Override
    public DataColumn[] getOutput() {
        Preconditions.checkArgument(!outputExported, "output result has been exported");
        DataColumn[] result = new DataColumn[blockRowSize.size()];
        // 0 means no rank and is written as null.
        int[][] ranking = new int[blockRowSize.size()][];
        for (int i = 0; i < blockRowSize.size(); i++) {
            ranking[i] = new int[blockRowSize.getInt(i)];
        }
        for (int i = 0; i < groupCapacity; i++) {
            ObjectHeapPriorityQueue<StringValue> queue = queues.get(i);
            if (queue == null) {
                continue;
            }
            Object2ObjectOpenHashMap<StringValue, LongArrayList> map = maps.get(i);
            LongArrayList pos = nullPos.get(i);
            if (sortOrder.isNullsFirst()) {
                // All nulls tie at rank 1 and the values start after them.
                if (pos != null) {
                    writePositions(ranking, pos, 1);
                    writeRank(ranking, queue, map, pos.size() + 1);
                } else {
                    writeRank(ranking, queue, map, 1);
                }
            } else {
                // The nulls take the rank after the last value, while it is within topN.
                int nextRank = writeRank(ranking, queue, map, 1);
                if (nextRank <= topN && pos != null) {
                    writePositions(ranking, pos, nextRank);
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

        maps = null;
        queues = null;
        nullPos = null;
        retainedSize = 0;
        blockRowSize.clear();
        outputExported = true;
        return result;
    }

    private static void writePositions(int[][] ranking, LongArrayList positions, int rank) {
        for (long p : positions) {
            ranking[IntIntPair.decodeFirst(p)][IntIntPair.decodeSecond(p)] = rank;
        }
    }

    /**
     * Ranks the kept values of one group best first, starting at rankFrom, and returns the next
     * free rank. Empties the queue.
     */
    private int writeRank(int[][] ranking, ObjectHeapPriorityQueue<StringValue> queue,
                          Object2ObjectOpenHashMap<StringValue, LongArrayList> map, int rankFrom) {
        if (rankFrom > topN) {
            return rankFrom;
        }
        ObjectArrayList<StringValue> rankValues = new ObjectArrayList<>();
        while (queue.size() > 0) {
            rankValues.add(queue.dequeue());
        }
        Collections.reverse(rankValues);
        int rank = rankFrom;
        for (StringValue val : rankValues) {
            if (rank > topN) {
                break;
            }
            LongArrayList positions = map.get(val);
            writePositions(ranking, positions, rank);
            rank += positions.size();
        }
        return rank;
    }

    @Override
    public void ensureCapacity(int groupCount) {
        groupCapacity = groupCount;
        maps.ensureCapacity(groupCount);
        queues.ensureCapacity(groupCount);
        nullPos.ensureCapacity(groupCount);
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + retainedSize + (long) blockRowSize.size() * Integer.BYTES;
    }
}
