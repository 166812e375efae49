/*
 * Tracks, per group, the nth value of a nullable string column counted from the top or the bottom.
 * Each group keeps a bounded heap of at most n non-null values, a count of its nulls, and in
 * distinct mode a hash set that mirrors the heap. add or distinctAdd fill these batch by batch,
 * and getData reads the heap head, adjusting for nulls only in bottom mode. A running byte
 * estimate grows as containers and values are added and feeds getRetainedSize.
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
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;

import it.unimi.dsi.fastutil.objects.ObjectHeapPriorityQueue;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Comparator;

import org.openjdk.jol.info.ClassLayout;

public class NullableStringNthWindowHelper extends NthWindowHelper {
    static {
        NthWindowHelperGenerator.register(
                DataTypes.NULLABLE_STRING,
                NullableStringNthWindowHelper.class);
    }

    /**
     * Shallow size of one UTF8String object, charged each time a heap grows by one entry.
     */
    private static final int UTF8STRING_INSTANCE_SIZE = ClassLayout.parseClass(UTF8String.class).instanceSize();

    /**
     * Per-group heaps, created lazily on a group's first non-null row, so a group that has only
     * nulls keeps an empty slot.
     */
    private final ObjectBigArray<ObjectHeapPriorityQueue<UTF8String>> queues;
    private final ObjectBigArray<ObjectOpenHashSet<UTF8String>> sets;
    /**
     * Per-group null counts: add counts every null, while distinctAdd only marks that a null was
     * seen.
     */
    private final IntBigArray nullsCount;

    private final Comparator stringComparator;
    private final long queueInstanceSize;
    private final long setInstanceSize;
    /**
     * Estimated bytes of the heaps, sets and value objects added so far. It only grows, because
     * replacing a heap entry leaves the count unchanged.
     */
    private long containerRetainedSize = 0;

    @SuppressWarnings("unchecked")
    public NullableStringNthWindowHelper(int n, boolean isTop, boolean distinct) {
        super(n, isTop, distinct);
        this.stringComparator = isTop ? ComparatorUtils.topStringComparator : ComparatorUtils.bottomStringComparator;
        this.queues = new ObjectBigArray<>();
        this.nullsCount = new IntBigArray();
        this.sets = distinct ? new ObjectBigArray<>() : null;
        SizeOfEngine sizeOfEngine = SizeOfEngineFactory.buildSizeOfEngine();
        // Empty containers are measured once here, so each lazily created group container can be
        // charged a fixed size.
        this.queueInstanceSize = sizeOfEngine.sizeOf(new ObjectHeapPriorityQueue(n, null));
        this.setInstanceSize = distinct ? sizeOfEngine.sizeOf(new ObjectOpenHashSet(n)) : 0L;
    }

    @SuppressWarnings("unchecked")
    public void add(DataColumn dataColumn, int[] groupIds) {
        DataType dataType = dataColumn.getDataType();
        Preconditions.checkArgument(DataTypes.isString(dataType) && DataTypes.isNullable(dataType),
                "Need type : %s,but get : %s",
                "Nullable(String)",
                dataType);
        UTF8String val;
        int size = dataColumn.rowSize();
        for (int i = 0; i < size; i++) {
            int groupId = groupIds[i];
            // Group nulls
            if (dataColumn.isNull(i)) {
                nullsCount.set(groupId, nullsCount.get(groupId) + 1);
                continue;
            }
            // Not group nulls
            ObjectHeapPriorityQueue<UTF8String> queue = queues.get(groupId);
            if (queue == null) {
                queue = new ObjectHeapPriorityQueue<>(n, stringComparator);
                queues.set(groupId, queue);
                containerRetainedSize += queueInstanceSize;
            }
            val = dataColumn.getUTF8String(i);
            // Below n entries every value is taken. Once the heap is full, a value replaces the
            // head only if the comparator orders it after the head, so the heap keeps the n values
            // ordered last and its head is the nth of them.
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
    }

    @SuppressWarnings("unchecked")
    public void distinctAdd(DataColumn dataColumn, int[] groupIds) {
        Preconditions.checkArgument(
                distinct,
                "Using distinctAdd() with NthWindowHelpers init with 'distinct' disable");
        DataType dataType = dataColumn.getDataType();
        Preconditions.checkArgument(DataTypes.isString(dataType) && DataTypes.isNullable(dataType),
                "Need type : %s,but get : %s",
                "Nullable(String)",
                dataType);
        UTF8String val;
        int size = dataColumn.rowSize();
        for (int i = 0; i < size; i++) {
            int groupId = groupIds[i];
            // Group nulls
            if (dataColumn.isNull(i)) {
                // In distinct mode all nulls of a group count as one value, so the count is set to
                // 1 rather than incremented.
                nullsCount.set(groupId, 1);
                continue;
            }
            // Not group nulls
            ObjectHeapPriorityQueue<UTF8String> queue = queues.get(groupId);
            ObjectOpenHashSet<UTF8String> set = sets.get(groupId);
            if (queue == null) {
                queue = new ObjectHeapPriorityQueue<>(n, stringComparator);
                queues.set(groupId, queue);
                // The set holds exactly the heap's values, which lets duplicates be skipped before
                // they reach the heap.
                set = new ObjectOpenHashSet<>();
                sets.set(groupId, set);
                containerRetainedSize += (queueInstanceSize + setInstanceSize);
            }
            val = dataColumn.getUTF8String(i);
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
                        // The evicted head also leaves the set, keeping set and heap in step, so
                        // that value may be admitted again later.
                        set.remove(old);
                        set.add(val);
                    }
                }
            }
            // note: new object will replace old object, so no need to accumulate memory size.
        }
    }

    @Override
    public void getData(DataColumnBuilder dataColumnBuilder, int[] groupIds) {
        DataType dataType = dataColumnBuilder.getDataType();
        Preconditions.checkArgument(DataTypes.isNullable(dataType),
                "Need nullable type, But get type : %s",
                dataType);

        // Top mode ignores nulls: a group gets a value only when its heap holds exactly n entries,
        // otherwise it gets null.
        if (isTop) {
            for (int groupId : groupIds) {
                ObjectHeapPriorityQueue<UTF8String> queue = queues.get(groupId);
                if (queue == null) {
                    dataColumnBuilder.writeNull();
                } else {
                    int size = queue.size();
                    if (size == n) {
                        dataColumnBuilder.writeUTF8String(queue.first());
                    } else {
                        dataColumnBuilder.writeNull();
                    }
                }
            }
            return;
        }

        for (int groupId : groupIds) {
            ObjectHeapPriorityQueue<UTF8String> queue = queues.get(groupId);
            // A group with only nulls has no heap and yields null, even when its null count
            // reaches n.
            if (queue == null) {
                dataColumnBuilder.writeNull();
                continue;
            }
            // Bottom mode ranks the group's nulls ahead of every non-null value.
            int nc = nullsCount.get(groupId);
            int size = queue.size();

            if (nc >= n) {
                // 如果 nulls 超过 bottom N
                dataColumnBuilder.writeNull();
            } else if (nc + size <= n) {
                /*
                 * 如果正常值 + null 恰好等于 bottom N，返回队首；不足 N 时返回 null
                 */
                if (nc + size == n) {
                    dataColumnBuilder.writeUTF8String(queue.first());
                } else {
                    dataColumnBuilder.writeNull();
                }
            } else if (nc + size > n) {
                /*
                 * 如果：正常值 + null 超过了 N 且队列不为空（也就是必然有值）
                 */
                for (int i = nc + size - n; i > 0; i--) {
                    queue.dequeue();
                }
                // Dropping nc + size - n heads leaves n - nc values, whose head is the nth
                // overall. For example, with n=3, nc=1 and size=3, one head is dropped, leaving
                // the 2nd non-null value, which is 3rd after the null. The heap is changed in
                // place, so a later read sees fewer entries.
                dataColumnBuilder.writeUTF8String(queue.first());
            }
        }
    }

    @Override
    public void ensureCapacity(int groupCount) {
        // Sizes every per-group array for groupCount groups; the sets array exists only in
        // distinct mode.
        queues.ensureCapacity(groupCount);
        nullsCount.ensureCapacity(groupCount);
        if (sets != null) {
            sets.ensureCapacity(groupCount);
        }
    }

    @Override
    public long getRetainedSize() {
        // Adds the accumulated estimate to the footprint of the null counts and of the reference
        // arrays that hold heaps and sets.
        return containerRetainedSize
                + nullsCount.getRetainedSize()
                + queues.getArrayReferenceHeaderRetainedSize()
                + (sets == null ? 0 : sets.getArrayReferenceHeaderRetainedSize());
    }
}
