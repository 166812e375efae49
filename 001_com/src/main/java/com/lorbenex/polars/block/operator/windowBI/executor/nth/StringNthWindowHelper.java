/*
 * Tracks, per group, the nth value of a string column counted from the top or the bottom, with no
 * null handling on input. Each group gets a bounded heap of at most n values, plus a set that
 * mirrors the heap in distinct mode. add and distinctAdd fill these from column batches, and
 * getData writes the heap head once exactly n values are held, or null otherwise. A growing byte
 * estimate of containers and values backs getRetainedSize.
 */
package com.lorbenex.polars.block.operator.windowBI.executor.nth;

import com.lorbenex.polars.block.operator.tools.queue.ComparatorUtils;
import com.lorbenex.polars.mem.model.SizeOfEngine;
import com.lorbenex.polars.mem.model.SizeOfEngineFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import it.unimi.dsi.fastutil.objects.ObjectHeapPriorityQueue;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Comparator;

import org.openjdk.jol.info.ClassLayout;

public class StringNthWindowHelper extends NthWindowHelper {
    static {
        NthWindowHelperGenerator.register(
                DataTypes.STRING,
                StringNthWindowHelper.class);
    }

    private static final int UTF8STRING_INSTANCE_SIZE = ClassLayout.parseClass(UTF8String.class).instanceSize();

    /**
     * Per-group heaps, created on a group's first row; the head is the value the comparator orders
     * first among those kept.
     */
    private final ObjectBigArray<ObjectHeapPriorityQueue<UTF8String>> queues;
    private final ObjectBigArray<ObjectOpenHashSet<UTF8String>> sets;

    private final Comparator stringComparator;
    private final long queueInstanceSize;
    private final long setInstanceSize;
    private long containerRetainedSize = 0;

    @SuppressWarnings("unchecked")
    public StringNthWindowHelper(int n, boolean isTop, boolean distinct) {
        super(n, isTop, distinct);
        this.stringComparator = isTop ? ComparatorUtils.topStringComparator : ComparatorUtils.bottomStringComparator;
        this.queues = new ObjectBigArray<>();
        this.sets = distinct ? new ObjectBigArray<>() : null;
        SizeOfEngine sizeOfEngine = SizeOfEngineFactory.buildSizeOfEngine();
        this.queueInstanceSize = sizeOfEngine.sizeOf(new ObjectHeapPriorityQueue(n, null));
        this.setInstanceSize = distinct ? sizeOfEngine.sizeOf(new ObjectOpenHashSet(n)) : 0L;
    }

    @SuppressWarnings("unchecked")
    public void add(DataColumn dataColumn, int[] groupIds) {
        DataType dataType = dataColumn.getDataType();
        Preconditions.checkArgument(DataTypes.isString(dataType),
                "Need type : %s,but get : %s",
                "String",
                dataType);
        UTF8String val = null;
        int size = dataColumn.rowSize();
        for (int i = 0; i < size; i++) {
            int groupId = groupIds[i];
            ObjectHeapPriorityQueue<UTF8String> queue = queues.get(groupId);
            if (queue == null) {
                queue = new ObjectHeapPriorityQueue<>(n, stringComparator);
                queues.set(groupId, queue);
                containerRetainedSize += queueInstanceSize;
            }
            val = dataColumn.getUTF8String(i);
            // The heap fills to n and then replaces its head only with a value the comparator
            // orders after it. For example, with n=2 and a full heap, a later-ordered value evicts
            // the head and the size stays 2.
            if (queue.size() < n) {
                queue.enqueue(val);
                containerRetainedSize += UTF8STRING_INSTANCE_SIZE;
            } else {
                UTF8String peek = queue.first();
                // more than
                if (stringComparator.compare(peek, val) < 0) {
                    queue.dequeue();
                    queue.enqueue(val);
                }
                // note: 'less than' or  'equal' will not change heap and get new object,so, no need to record memory.
            }
            // note: new object will replace old object, so no need to accumulate memory size.
        }
        // val stays null for an empty column, so nothing is added. Otherwise the data size of the
        // last row's value is charged once per call.
        if (val != null) {
            containerRetainedSize += val.getDataRetainedSize();
        }
    }

    @SuppressWarnings("unchecked")
    public void distinctAdd(DataColumn dataColumn, int[] groupIds) {
        Preconditions.checkArgument(
                distinct,
                "Using distinctAdd() with NthWindowHelpers init with 'distinct' disable");
        DataType dataType = dataColumn.getDataType();
        Preconditions.checkArgument(DataTypes.isString(dataType),
                "Need type : %s,but get : %s",
                "String",
                dataType);
        UTF8String val = null;
        int size = dataColumn.rowSize();
        for (int i = 0; i < size; i++) {
            int groupId = groupIds[i];
            ObjectHeapPriorityQueue<UTF8String> queue = queues.get(groupId);
            ObjectOpenHashSet<UTF8String> set = sets.get(groupId);
            if (queue == null) {
                queue = new ObjectHeapPriorityQueue<>(n, stringComparator);
                queues.set(groupId, queue);
                // The set is created with capacity n, matching setInstanceSize, which was measured
                // on a set of capacity n.
                set = new ObjectOpenHashSet<>(n);
                sets.set(groupId, set);
                containerRetainedSize += (queueInstanceSize + setInstanceSize);
            }
            val = dataColumn.getUTF8String(i);
            // Values already in the set are skipped, so a duplicate never takes a second heap
            // slot.
            if (!set.contains(val)) {
                if (queue.size() < n) {
                    queue.enqueue(val);
                    set.add(val);
                    containerRetainedSize += UTF8STRING_INSTANCE_SIZE;
                } else {
                    UTF8String peek = queue.first();
                    if (stringComparator.compare(peek, val) < 0) {
                        UTF8String old = queue.dequeue();
                        queue.enqueue(val);
                        set.remove(old);
                        set.add(val);
                    }
                }
            }
            // note: new object will replace old object, so no need to accumulate memory size.
        }
        if (val != null) {
            containerRetainedSize += val.getDataRetainedSize();
        }
    }

    @Override
    public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
        DataType dataType = dataColumnBuilder.getDataType();
        // The builder must be nullable, because a group with fewer than n values, or with no rows,
        // produces null.
        Preconditions.checkArgument(DataTypes.isNullable(dataType),
                "Need nullable type, But get type : %s",
                dataType);
        for (int groupId : groupIds) {
            ObjectHeapPriorityQueue<UTF8String> queue = queues.get(groupId);
            if (queue == null) {
                dataColumnBuilder.writeNull();
            } else {
                int size = queue.size();
                // Only a full heap has an nth value: in distinct mode with n=3 and only two
                // distinct strings, the result is null.
                if (size == n) {
                    dataColumnBuilder.writeUTF8String(queue.first());
                } else {
                    dataColumnBuilder.writeNull();
                }
            }
        }
    }

    @Override
    public void ensureCapacity(int groupCount) {
        // Sizes the per-group arrays for groupCount groups; the sets array exists only in distinct
        // mode.
        queues.ensureCapacity(groupCount);
        if (sets != null) {
            sets.ensureCapacity(groupCount);
        }
    }

    @Override
    public long getRetainedSize() {
        // Adds the accumulated estimate to the footprint of the reference arrays that hold the
        // heaps and sets.
        return containerRetainedSize
                + queues.getArrayReferenceHeaderRetainedSize()
                + (sets == null ? 0 : sets.getArrayReferenceHeaderRetainedSize());
    }
}
