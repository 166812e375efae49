/*
 * Grows a byte dictionary. Each new value gets the next index and is stored in insertion order in
 * values, while v2k, a tree map in ascending byte order, finds existing indices. buildOrder and
 * build0 walk v2k in sorted order to give each index its rank among the sorted values. Both need
 * indices dense from 0 to size - 1, which put, clear and the inheriting constructor keep.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.bytes.Byte2IntAVLTreeMap;
import it.unimi.dsi.fastutil.bytes.Byte2IntMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.function.Consumer;

import javax.annotation.Nullable;

/**
 * 构建带字典的dataColumn字典可写,序号就是映射字典中取出的序号的值
 * byte 类型的key-value键值对构建
 * value1 -> key0
 * value2 -> key1
 */
public class ByteDictionaryWritableBuilder extends BaseDictionaryBuilder {

    /**
     * Sorted by signed byte value, so -2 comes before 5 when ranks are computed.
     */
    protected final Byte2IntMap v2k = new Byte2IntAVLTreeMap(Byte::compare);
    protected final ByteArrayDataColumnBuilder values = new ByteArrayDataColumnBuilder(DataTypes.BYTE);
    /**
     * Next index to hand out, equal to the number of distinct values.
     */
    protected int max = 0;

    public ByteDictionaryWritableBuilder() {
        this(null);
    }

    public ByteDictionaryWritableBuilder(@Nullable DataColumn inherit) {
        super(FieldTypes.createSimplicity(DataTypes.BYTE));
        v2k.defaultReturnValue(-1);

        if (inherit != null) {
            // An inherited column seeds the dictionary, with each row keeping its position as its
            // index; a repeated value throws.
            max = inherit.rowSize();
            for (int i = 0; i < max; i++) {
                byte value = inherit.getByte(i);
                v2k.merge(value, i, (a, b) -> {
                    throw new IllegalArgumentException("These values in the dic column must be distinct");
                });
                values.writeByte(value);
            }
        }
    }

    @Override
    public long getRetainedSize() {
        // Five bytes per entry: one for the byte key and four for its int index.
        return values.getRetainedSize() + v2k.size() * 5L;
    }

    @Override
    public int put(byte value) {
        int index = v2k.get(value);
        if (index == -1) {
            // Example: put(5), put(-2), put(5) returns 0, 1, 0, and values holds [5, -2].
            index = max++;
            v2k.put(value, index);
            values.writeByte(value);
        }
        return index;
    }

    @Override
    public void clear() {
        v2k.clear();
        values.reset();
        max = 0;
    }

    @Override
    public DataColumn buildOrder() {
        ObjectIterator<Byte2IntMap.Entry> iterator = v2k.byte2IntEntrySet().iterator();

        // order[i] is the sorted rank of the value at index i. With values [5, -2, 9], the
        // ascending walk meets -2, 5, 9, so order is [1, 0, 2].
        int[] order = new int[v2k.size()];

        int orderPos = 0;
        while (iterator.hasNext()) {
            Byte2IntMap.Entry next = iterator.next();

            int dicIndex = next.getIntValue();
            // Writes by index, which stays within the array only because indices are dense.
            order[dicIndex] = orderPos++;
        }

        return new IntArrayDataColumn(order, order.length, DataTypes.INT);
    }

    @Override
    protected DataColumn build0(Consumer<DataColumn> dictionaryConsume, Consumer<DataColumn> orderConsume) {
        DataColumnBuilder dataColumnBuilder = DataColumnCreator.create(DataTypes.BYTE);

        // holders rebuilds the dictionary in index order from the map alone, matching values.
        byte[] holders = new byte[v2k.size()];
        ObjectIterator<Byte2IntMap.Entry> iterator = v2k.byte2IntEntrySet().iterator();
        int[] order = new int[v2k.size()];
        int orderPos = 0;
        while (iterator.hasNext()) {
            Byte2IntMap.Entry next = iterator.next();

            int dicIndex = next.getIntValue();
            holders[dicIndex] = next.getByteKey();
            order[dicIndex] = orderPos++;
        }

        for (byte holder : holders) {
            dataColumnBuilder.writeByte(holder);
        }

        DataColumn dataColumn = dataColumnBuilder.build();

        DataColumnBuilder orderColumnBuilder = DataColumnCreator.create(DataTypes.INT);

        for (int i : order) {
            orderColumnBuilder.writeInt(i);
        }

        // The dictionary consumer runs before the order consumer.
        dictionaryConsume.accept(dataColumn);
        orderConsume.accept(orderColumnBuilder.build());

        return dataColumn;
    }

    @Override
    public DataColumnBuilder getDictionaryValues() {
        // Returns the live builder that put writes into, not a copy.
        return values;
    }

    @Override
    public DataColumn build() {
        return values.build();
    }

}
