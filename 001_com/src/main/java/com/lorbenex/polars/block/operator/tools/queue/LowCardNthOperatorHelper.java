/*
 * Finds the nth-ranked dictionary index across low-cardinality columns. add(DataColumn) counts
 * null rows and passes each other row's index to add(int). add(int) keeps at most n indexes in a
 * heap ordered by their rank in the dictionary order column. getData combines the queue contents
 * with the null count and writes one index or a null. The queue and the comparator are built
 * lazily, so the order supplier is first read when a row arrives or a result is requested.
 */
package com.lorbenex.polars.block.operator.tools.queue;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Supplier;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.column.LowCardinalityBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.IntComparator;
import it.unimi.dsi.fastutil.ints.IntHeapPriorityQueue;

/**
 * LowCardNthOperatorHelper 是一个基于低基数列的 NthOperatorHelper 实现。
 * 它用于在低基数列上求取 topN， bottomN 或者 statN
 * 它会使用一个优先级队列来维护当前的 topN 或者 statN 的索引值。
 * 在需要返回结果时，它会根据当前队列中的索引值，向 LowCardinality 构建器写入对应的字典索引。
 */
public class LowCardNthOperatorHelper extends NthOperatorHelper {

    /**
     * In top mode the heap keeps the n highest-ranked indexes, with the nth highest at the head.
     * In bottom mode it keeps the n lowest-ranked indexes, with the nth lowest at the head.
     */
    private IntHeapPriorityQueue queue;

    private IntComparator indexComparator;
    private final DicIntComparator dicIntComparator;
    /**
     * genArray fills this snapshot in ascending rank order. It is dropped whenever new rows
     * arrive.
     */
    private int[] resArray = null;

    private long retainedSize = 0;

    public LowCardNthOperatorHelper(int n, boolean isTop, Supplier<DataColumn> sotedIndexes) {
        super(n, isTop);
        dicIntComparator = new DicIntComparator(sotedIndexes, isTop);
        retainedSize = n * 4L;

    }

    public IntHeapPriorityQueue getQueue() {
        if (queue == null) {
            queue = new IntHeapPriorityQueue(n, getIndexComparator());
        }
        return queue;
    }

    public IntComparator getIndexComparator() {
        if (indexComparator == null) {
            indexComparator = this.dicIntComparator.getComparator();
        }
        return indexComparator;
    }

    private void add(int i) {
        // Every index is kept until n are held. After that, a new index replaces the head only if
        // it compares strictly greater, so on a tie the earlier index stays.
        if (getQueue().size() < n) {
            getQueue().enqueue(i);
        } else {
            int peek = getQueue().firstInt();
            // i > peek
            if (getIndexComparator().compare(peek, i) < 0) {
                getQueue().dequeueInt();
                getQueue().enqueue(i);
            }
        }
    }

    @Override
    public void getData(DataColumnBuilder dataColumnBuilder) {
        if (isTop) {
            processTop(dataColumnBuilder);
        } else {
            processBottom(dataColumnBuilder);
        }
    }

    private void processTop(DataColumnBuilder dataColumnBuilder) {
        LowCardinalityBuilder builder = (LowCardinalityBuilder) dataColumnBuilder;
        int size = getQueue().size();

        // Nulls rank last in top order, so a value is written only when n non-null rows exist.
        // With n = 3, two values and one null give null.
        if (nullsCount + size < n) {
            dataColumnBuilder.writeNull();
        } else {
            if (size == n) {
                builder.writeIndex(getQueue().firstInt());
            } else {
                dataColumnBuilder.writeNull();
            }
        }
    }

    private void processBottom(DataColumnBuilder dataColumnBuilder) {
        LowCardinalityBuilder builder = (LowCardinalityBuilder) dataColumnBuilder;
        int size = getQueue().size();
        // Nulls rank first in bottom order. With fewer than n rows in total, the head is written,
        // which is the highest-ranked value seen, if any value exists.
        if (nullsCount + size < n) {
            if (size == 0) {
                dataColumnBuilder.writeNull();
            } else {
                builder.writeIndex(getQueue().firstInt());
            }
        } else {
            if (nullsCount >= n) {
                dataColumnBuilder.writeNull();
            } else {
                if (resArray == null) {
                    genArray();
                }
                // Nulls fill the first nullsCount places, so the answer is the (n - nullsCount)th
                // smallest value. With n = 3 and one null, this reads resArray[1], the second
                // smallest.
                builder.writeIndex(resArray[n - nullsCount - 1]);
            }
        }
    }

    private void genArray() {
        // In bottom mode, dequeuing yields the highest rank first, so filling from the end leaves
        // the array ascending. Re-enqueueing then restores the queue.
        resArray = new int[getQueue().size()];
        for (int i = getQueue().size() - 1; i >= 0; i--) {
            resArray[i] = getQueue().dequeueInt();
        }
        for (int i = resArray.length - 1; i >= 0; i--) {
            getQueue().enqueue(resArray[i]);
        }
        retainedSize += resArray.length * 4L;
    }

    @Override
    public long getRetainedSize() {
        return retainedSize;
    }

    @Override
    public void add(DataColumn dataColumn) {
        FieldType fieldType = dataColumn.getFieldType();

        Preconditions.checkArgument(FieldTypes.isLowCard(fieldType), "not a lowCard dataColumn");
        LowCardinality lowCardinality = (LowCardinality) dataColumn;
        // New rows can change the answer, so the snapshot and its bytes are discarded.
        if (resArray != null) {
            retainedSize -= resArray.length * 4L;
        }
        resArray = null;
        if (DataTypes.isNullable(fieldType.getDataType())) {
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                if (dataColumn.isNull(i)) {
                    nullsCount++;
                } else {
                    add(lowCardinality.getIndex(i));
                }
            }
        } else {
            int size = dataColumn.rowSize();
            for (int i = 0; i < size; i++) {
                add(lowCardinality.getIndex(i));
            }
        }
    }
}
