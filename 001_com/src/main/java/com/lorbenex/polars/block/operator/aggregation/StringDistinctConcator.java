package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.report.common.io.Closer;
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
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;
import com.lorbenex.polars.tools.array.ObjectBigArray;
import com.lorbenex.polars.tools.map.hashmap.HashMapVarLen;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;
import org.openjdk.jol.info.ClassLayout;

/**
 * Concatenates the distinct non-null strings of each group in the order they first arrived, joined
 * by the separator ("/" unless given). The set keeps each string once per group: its key holds the
 * group id plus the string, so equal strings in different groups stay separate.
 */
public class StringDistinctConcator implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(StringDistinctConcator.class).instanceSize();
    private static final long INT_ARRAY_LIST_INSTANCE_SIZE = ClassLayout.parseClass(IntArrayList.class).instanceSize();

    private final HashMapVarLen columnSet;
    private final ObjectBigArray<IntArrayList> newGroupIdsList = new ObjectBigArray<>();
    private long newGroupIdsListSize = 0;
    private final byte[] separator;
    private final ObjectBigArray<Slice> result = new ObjectBigArray<>();
    private long resultDataSize = 0;
    /**
     * Bytes the result of each group takes: its strings and the separators between them.
     */
    private final LongBigArray resultSizes = new LongBigArray();
    /**
     * A true flag means the cached slice in result for that group must be rebuilt before it is
     * read.
     */
    private final BooleanBigArray valueChanged = new BooleanBigArray(true);
    private int count = 0;
    private Slice data;
    private int[] offset;
    private boolean[] isNulls;

    public StringDistinctConcator(Closer closer) {
        this(closer, new HashMapVarLen(), "/");
    }

    public StringDistinctConcator(Closer closer, @NotNull String separator) {
        this(closer, new HashMapVarLen(), separator);
    }

    public StringDistinctConcator(Closer closer, HashMapVarLen map) {
        this(closer, map, "/");
    }

    public StringDistinctConcator(Closer closer, HashMapVarLen map, @NotNull String separator) {
        this.separator = separator.getBytes(StandardCharsets.UTF_8);
        this.columnSet = map;
        // The map is opened here and closed through the closer, not by this class.
        this.columnSet.open();
        closer.register(this.columnSet);
    }

    public void ensureCapacity(int groupCount) {
        this.newGroupIdsList.ensureCapacity(groupCount);
        this.result.ensureCapacity(groupCount);
        this.resultSizes.ensureCapacity(groupCount);
        this.valueChanged.ensureCapacity(groupCount);
        this.count = Math.max(this.count, groupCount);
    }

    public void writeUTF8String(int groupId, DataColumn dc, int row) {
        if (dc.isNull(row)) {
            return;
        }
        UTF8String value = dc.getUTF8String(row);
        // The key is a 4-byte groupId followed by the string; reads skip those 4 bytes.
        columnSet.startWriteKey();
        columnSet.writeInt(groupId);
        columnSet.writeUTF8String(value);
        int oldSize = columnSet.size();
        int newGroupId = columnSet.endWriteKeyAndPutGroupId();
        // Only a string new to the group grows the set.
        if (oldSize != columnSet.size()) {
            IntArrayList newGroupIds = newGroupIdsList.get(groupId);
            if (newGroupIds == null) {
                newGroupIds = new IntArrayList();
                newGroupIdsList.set(groupId, newGroupIds);
                newGroupIdsListSize += INT_ARRAY_LIST_INSTANCE_SIZE + SizeOf.sizeOf(new int[0]);
            } else {
                newGroupIdsListSize -= (long) newGroupIds.elements().length * Integer.BYTES;
            }
            resultSizes.add(groupId, (newGroupIds.isEmpty() ? 0 : separator.length) + value.getBytes().length);
            newGroupIds.add(newGroupId);
            newGroupIdsListSize += (long) newGroupIds.elements().length * Integer.BYTES;
            if (!valueChanged.get(groupId)) {
                valueChanged.set(groupId, true);
            }
        }
    }

    @Nullable
    public UTF8String getResultStr(int groupId) {
        Slice slice = getResultSlice(groupId);
        return slice == null ? null : slice.toUTF8String();
    }

    /**
     * Bytes the group's result takes so far; 0 for a group without values.
     */
    public long getGroupResultSize(int groupId) {
        return resultSizes.get(groupId);
    }

    /**
     * Drops the strings collected for the group; its result is null afterwards.
     */
    public void release(int groupId) {
        IntArrayList newGroupIds = newGroupIdsList.get(groupId);
        if (newGroupIds != null) {
            newGroupIdsListSize -= INT_ARRAY_LIST_INSTANCE_SIZE + (long) newGroupIds.elements().length * Integer.BYTES;
            newGroupIdsList.set(groupId, null);
        }
        Slice cached = result.get(groupId);
        if (cached != null) {
            resultDataSize -= cached.getRetainedSize();
            result.set(groupId, null);
        }
        resultSizes.set(groupId, 0);
        valueChanged.set(groupId, true);
    }

    @Nullable
    private Slice getResultSlice(int groupId) {
        Slice ret = this.result.get(groupId);
        if (valueChanged.get(groupId)) {
            IntArrayList newGroupIds = newGroupIdsList.get(groupId);
            // A group with no non-null value yields null and stays marked as changed.
            if (!(newGroupIds != null && newGroupIds.size() > 0)) {
                return null;
            }
            if (result.get(groupId) != null) {
                this.resultDataSize -= result.get(groupId).getRetainedSize();
            }
            SliceBuilder retBuilder = new SliceBuilder();
            for (int i = 0; i < newGroupIds.size(); i++) {
                if (i > 0) {
                    retBuilder.writeBytes(separator);
                }
                columnSet.startReadKey(newGroupIds.getInt(i));
                // skip the group id
                columnSet.skip4Bytes();
                retBuilder.writeBytes(columnSet.readUTF8String().getBytes());
            }
            ret = retBuilder.build();
            valueChanged.set(groupId, false);
            result.set(groupId, ret);
            resultDataSize += ret.getRetainedSize();
        }
        return ret;
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + this.columnSet.getRetainedSize()
                + this.newGroupIdsList.getArrayReferenceHeaderRetainedSize() + newGroupIdsListSize
                + this.result.getArrayReferenceHeaderRetainedSize() + resultDataSize
                + this.resultSizes.getRetainedSize()
                + this.valueChanged.getRetainedSize()
                + (data == null ? 0 : data.getRetainedSize())
                + (offset == null ? 0 : SizeOf.sizeOf(offset))
                + (isNulls == null ? 0 : SizeOf.sizeOf(isNulls));
    }

    /**
     * True when the number of groups is at most Constants.BLOCK_ROW_SIZE.
     */
    public boolean useIndex() {
        return count <= Constants.BLOCK_ROW_SIZE;
    }

    /**
     * A groupId of -1 or a group without values becomes null. Other rows point into one shared data
     * slice by offset and length, without copying bytes.
     */
    public DataColumn getNullableOutput(int[] groupIds, FieldType type) {
        genData();
        int[] offs = new int[groupIds.length];
        int[] lens = new int[groupIds.length];
        SimpleBitSet set = new SimpleBitSet();
        for (int i = 0; i < groupIds.length; i++) {
            if (groupIds[i] == -1 || isNulls[groupIds[i]]) {
                set.set(i);
                offs[i] = 0;
                lens[i] = 0;
            } else {
                offs[i] = offset[groupIds[i]];
                lens[i] = offset[groupIds[i] + 1] - offs[i];
            }
        }
        return new NullableDataColumn(new IndexVarLenDataColumn(data, offs, lens), set, groupIds.length,
                DataTypes.createNullable(type.getDataType()));
    }

    private void genData() {
        // Built once; values written after the first output call do not show in later output.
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
                    resultDataSize -= slice.getRetainedSize();
                    result.set(i, null);
                    valueChanged.set(i, true);
                }
            }
            this.data = builder.build();
        }
    }
}
