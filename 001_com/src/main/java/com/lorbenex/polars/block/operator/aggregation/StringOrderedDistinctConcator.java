/*
 * Collects the distinct non-null strings of each group and joins them, sorted, with a separator.
 * writeUTF8String stores each group id and string pair as one key in a HashMapVarLen. Only when
 * the map grows does it record the new map id in that group's list and mark the group as changed.
 * getResultSlice rebuilds a changed group's joined slice from the map and caches it in result.
 * getNullableOutput calls genData, which runs only while data is null: it packs every group's
 * result into one slice with offsets and null flags, then serves the requested group ids from that
 * slice.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.SliceBuilder;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IndexVarLenDataColumn;
import com.lorbenex.polars.spi.data.column.NullableDataColumn;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.ComparatorFactory;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;
import com.lorbenex.polars.tools.map.hashmap.HashMapVarLen;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;
import org.openjdk.jol.info.ClassLayout;

public class StringOrderedDistinctConcator implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(StringOrderedDistinctConcator.class).instanceSize();
    private static final long INT_ARRAY_LIST_INSTANCE_SIZE = ClassLayout.parseClass(IntArrayList.class).instanceSize();

    /**
     * Orders the strings before joining; it is built once in the constructor from the sort order.
     */
    private final Comparator<byte[]> comparator;
    private final HashMapVarLen columnSet;
    private final ObjectBigArray<IntArrayList> newGroupIdsList = new ObjectBigArray<>();
    private long newGroupIdsListSize = 0;
    private final byte[] separator;
    private final ObjectBigArray<Slice> result = new ObjectBigArray<>();
    private long resultDataSize = 0;
    private final BooleanBigArray valueChanged = new BooleanBigArray(true);
    private int count = 0;
    //column result data
    private Slice data;
    private int[] offset;
    private boolean[] isNulls;

    public StringOrderedDistinctConcator(SortOrder sortOrder, Closer closer) {
        this(sortOrder, new HashMapVarLen(), closer);
    }

    public StringOrderedDistinctConcator(SortOrder sortOrder, HashMapVarLen map, Closer closer) {
        this(sortOrder, map, "/", closer);
    }

    public StringOrderedDistinctConcator(SortOrder sortOrder, @NotNull String separator, Closer closer) {
        this(sortOrder, new HashMapVarLen(), separator, closer);
    }

    public StringOrderedDistinctConcator(SortOrder sortOrder, HashMapVarLen map, @NotNull String separator, Closer closer) {
        this.separator = separator.getBytes(StandardCharsets.UTF_8);
        Comparator<byte[]> tmp = ComparatorFactory.INSTANCE.getBytesComparator();
        // With nulls first, compare(null, x) returns -1, so a null sorts ahead of any value. Only
        // the byte comparison is negated for descending order, so null placement is the same in
        // both directions.
        int nullFirst = sortOrder.isNullsFirst() ? -1 : 1;
        this.comparator = sortOrder.isAscending() ?
                (l, r) -> {
                    if (l == null) {
                        return r == null ? 0 : nullFirst;
                    } else if (r == null) {
                        return -nullFirst;
                    }
                    return tmp.compare(l, r);
                } :
                (l, r) -> {
                    if (l == null) {
                        return r == null ? 0 : nullFirst;
                    } else if (r == null) {
                        return -nullFirst;
                    }
                    return -tmp.compare(l, r);
                };
        this.columnSet = map;
        this.columnSet.open();
        // Registering the map lets the closer close it with everything else it owns.
        closer.register(this.columnSet);
    }

    public void ensureCapacity(int groupCount) {
        this.newGroupIdsList.ensureCapacity(groupCount);
        this.result.ensureCapacity(groupCount);
        this.valueChanged.ensureCapacity(groupCount);
        // count keeps the largest capacity ever requested, and genData emits exactly count groups.
        this.count = Math.max(this.count, groupCount);
    }

    public void writeUTF8String(int groupId, DataColumn dc, int row) {
        if (dc.isNull(row)) {
            return;
        }
        columnSet.startWriteKey();
        // Writing the group id ahead of the string makes the same string in two groups two
        // different keys.
        columnSet.writeInt(groupId);
        columnSet.writeUTF8String(dc.getUTF8String(row));
        // A duplicate key leaves the size unchanged, so comparing sizes detects a first occurrence
        // and keeps each group's list distinct.
        int oldSize = columnSet.size();
        int newGroupId = columnSet.endWriteKeyAndPutGroupId();
        if (oldSize != columnSet.size()) {
            IntArrayList newGroupIds = newGroupIdsList.get(groupId);
            if (newGroupIds == null) {
                newGroupIds = new IntArrayList();
                newGroupIdsList.set(groupId, newGroupIds);
                newGroupIdsListSize += INT_ARRAY_LIST_INSTANCE_SIZE + SizeOf.sizeOf(new int[0]);
            } else {
                // The old backing array bytes are removed before add, because add may grow the
                // array. For example, 40 bytes come off for 10 slots, and 60 go on if it grows to
                // 15.
                newGroupIdsListSize -= (long) newGroupIds.elements().length * Integer.BYTES;
            }
            newGroupIds.add(newGroupId);
            newGroupIdsListSize += (long) newGroupIds.elements().length * Integer.BYTES;
            if (!valueChanged.get(groupId)) {
                valueChanged.set(groupId, true);
            }
        }
    }

    @Nullable
    public UTF8String getResultStr(int groupId) {
        // Returns null when the group has no values.
        Slice slice = getResultSlice(groupId);
        return slice == null ? null : slice.toUTF8String();
    }

    @Nullable
    private Slice getResultSlice(int groupId) {
        Slice ret = this.result.get(groupId);
        // An unchanged group returns its cached slice without touching the map.
        if (valueChanged.get(groupId)) {
            IntArrayList newGroupIds = newGroupIdsList.get(groupId);
            // A group with no recorded strings yields null and stays marked as changed.
            if (!(newGroupIds != null && newGroupIds.size() > 0)) {
                return null;
            }
            if (result.get(groupId) != null) {
                this.resultDataSize -= result.get(groupId).getRetainedSize();
            }
            //获取排序后的数据
            ArrayList<byte[]> allBytes = new ArrayList<>(newGroupIds.size());
            for (int newGroupId : newGroupIds) {
                columnSet.startReadKey(newGroupId);
                //跳过groupId
                columnSet.skip4Bytes();
                allBytes.add(columnSet.readUTF8String().getBytes());
            }
            allBytes.sort(comparator);
            //拼接
            SliceBuilder retBuilder = new SliceBuilder();
            //第一个先写
            retBuilder.writeBytes(allBytes.get(0));
            // Puts the separator only between items. Sorted "a" and "b" with "/" give "a/b", and a
            // single value gets no separator.
            for (int i = 1; i < allBytes.size(); i++) {
                retBuilder.writeBytes(separator);
                retBuilder.writeBytes(allBytes.get(i));
            }
            ret = retBuilder.build();
            // Clearing the flag makes the next call return this cached slice until a new distinct
            // value arrives.
            valueChanged.set(groupId, false);
            result.set(groupId, ret);
            resultDataSize += ret.getRetainedSize();
        }
        return ret;
    }

    @Override
    public long getRetainedSize() {
        // Adds the map, both per-group arrays with their tracked contents, the flags, and the
        // packed column buffers once genData has built them.
        return INSTANCE_SIZE + this.columnSet.getRetainedSize()
                + this.newGroupIdsList.getArrayReferenceHeaderRetainedSize() + newGroupIdsListSize
                + this.result.getArrayReferenceHeaderRetainedSize() + resultDataSize
                + this.valueChanged.getRetainedSize()
                + (data == null ? 0 : data.getRetainedSize())
                + (offset == null ? 0 : SizeOf.sizeOf(offset))
                + (isNulls == null ? 0 : SizeOf.sizeOf(isNulls));
    }

    public boolean useIndex() {
        // True when the highest group count fits within one block of rows.
        return count <= Constants.BLOCK_ROW_SIZE;
    }

    public DataColumn getNullableOutput(int[] groupIds, FieldType type) {
        genData();
        int[] offs = new int[groupIds.length];
        int[] lens = new int[groupIds.length];
        SimpleBitSet set = new SimpleBitSet();
        for (int i = 0; i < groupIds.length; i++) {
            // A group id of -1 is emitted as a null row with zero offset and length.
            if (groupIds[i] == -1) {
                set.set(i);
                offs[i] = 0;
                lens[i] = 0;
            } else if (isNulls[groupIds[i]]) {
                set.set(i);
                offs[i] = 0;
                lens[i] = 0;
            } else {
                offs[i] = offset[groupIds[i]];
                // Each group's length is the gap between its offset and the next one.
                lens[i] = offset[groupIds[i] + 1] - offs[i];
            }
        }
        return new NullableDataColumn(new IndexVarLenDataColumn(data, offs, lens), set, groupIds.length,
                DataTypes.createNullable(type.getDataType()));
    }

    /**
     * Packs the results of groups 0 to count-1 back to back. Results "a/b", null and "c" give
     * offsets [0,3,3,4] and null flags [false,true,false].
     */
    private void genData() {
        if (this.data == null) {
            SliceBuilder builder = new SliceBuilder();
            offset = new int[count + 1];
            isNulls = new boolean[count];
            offset[0] = 0;
            for (int i = 0; i < count; i++) {
                Slice slice = getResultSlice(i);
                if (slice == null) {
                    offset[i + 1] = offset[i];
                    isNulls[i] = true;
                } else {
                    isNulls[i] = false;
                    offset[i + 1] = offset[i] + slice.getLength();
                    builder.writeBytes(slice);
                    // Once copied into data, the cached slice is dropped and the group is marked
                    // as changed. This frees its memory, and any later getResultSlice call
                    // rebuilds the slice from the map.
                    resultDataSize -= slice.getRetainedSize();
                    result.set(i, null);
                    valueChanged.set(i, true);
                }
            }
            this.data = builder.build();
        }
    }
}
