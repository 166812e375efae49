/*
 * Collects, per group id, the set of distinct UTF8String values seen across all execute calls, and
 * at output time joins each group's set into one string with the separator. The default separator
 * is "/". The joined order follows the hash set's iteration order, not the order of the input
 * rows.
 */
package com.lorbenex.polars.block.operator.aggregation.gen;

import com.lorbenex.polars.block.operator.aggregation.Aggregator;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.UTF8Strings;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ObjectBigArray;
import com.lorbenex.polars.utils.Utils;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import org.jetbrains.annotations.NotNull;

/**
 * 按分组去重后用分隔符拼接字符串，适用于小基数的数据
 */
public class LowCardAppendAggregator implements Aggregator {

    /**
     * One hash set per group id. A group's set is created lazily on the first row that belongs to
     * it.
     */
    ObjectBigArray<ObjectOpenHashSet<UTF8String>> data;
    private final UTF8String separator;

    public LowCardAppendAggregator() {
        this("/");
    }

    public LowCardAppendAggregator(@NotNull String separator) {
        data = new ObjectBigArray<>();
        // The separator is converted to UTF8String once, in the constructor, and reused for every
        // concat call.
        this.separator = UTF8String.fromString(separator);
    }

    @Override
    public void execute(DataColumn dc, int rowSize, int[] groupIds) {
        for (int row = 0; row < rowSize; row++) {
            int groupId = groupIds[row];
            if (groupId != -1) {
                ObjectOpenHashSet<UTF8String> arr = data.get(groupId);
                if (arr == null) {
                    arr = new ObjectOpenHashSet<>();
                    data.set(groupId, arr);
                }
                arr.add(dc.getUTF8String(row));
            }
        }
    }

    @Override
    public void ensureCapacity(int groupCount) {
        data.ensureCapacity(groupCount);
    }

    @Override
    public DataColumn getOutput(int startGroupId, int endGroupId) {
        DataColumnBuilder ret = Utils.create(getResultType(), endGroupId - startGroupId + 1);
        for (int i = startGroupId; i < endGroupId; i++) {
            ObjectOpenHashSet<UTF8String> arr = data.get(i);
            ret.writeUTF8String(concat(arr));
        }
        return ret.build();
    }

    @Override
    public DataColumn getNullableOutput(int[] groupIds) {
        int rowSize = groupIds.length;
        DataColumnBuilder ret = Utils.create(FieldTypes.createNullable(getResultType()), rowSize);
        for (int i = 0; i < rowSize; i++) {
            if (groupIds[i] < 0) {
                ret.writeNull();
                continue;
            }
            ObjectOpenHashSet<UTF8String> arr = data.get(groupIds[i]);
            ret.writeUTF8String(concat(arr));
        }
        return ret.build();
    }


    @Override
    public FieldType getResultType() {
        return FieldTypes.createSimplicity(DataTypes.STRING);
    }

    /**
     * Works in two passes. The first pass sums value lengths plus the separator length for each separator
     * between neighbours, to allocate exactly. The second pass copies. For example, {"a","bc"}
     * gives 1 + 2 + 1 = 4, producing "a/bc" or "bc/a". Both loops walk the same unchanged set, so
     * they see the same order.
     */
    protected UTF8String concat(ObjectOpenHashSet<UTF8String> source) {
        int length = 0;
        int index = 0;
        int size = source.size();
        for (UTF8String s : source) {
            length += s.getLength();
            if (index++ != size - 1) {
                length += separator.getLength();
            }
        }
        UTF8String ret = UTF8Strings.alloc(length);
        int position = 0;
        index = 0;
        for (UTF8String s : source) {
            ret.setBytes(position, s);
            position += s.getLength();
            if (index++ != size - 1) {
                ret.setBytes(position, separator);
                position += separator.getLength();
            }
        }
        return ret;
    }

    @Override
    public long getRetainedSize() {
        return data.getRetainedSize();
    }
}
