/*
 * Wraps a fixed byte dictionary column and answers put with the row index where a value sits,
 * never adding values.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.doubles.Double2IntOpenHashMap;

import java.util.function.Consumer;

/**
 * 构建带字典的dataColumn,不可写,序号就是映射字典中取出的序号的值
 * byte 类型的key-value键值对构建
 * u1 key-> value
 */
public class ByteDictionaryReadableBuilder extends BaseDictionaryReadableBuilder {

    /**
     * Maps byte values, widened to double, to their row index; -1 marks an absent value.
     */
    protected final Double2IntOpenHashMap v2k;
    private final DataColumn dictionary;

    public ByteDictionaryReadableBuilder(DataColumn dictionary) {
        super(FieldTypes.createSimplicity(DataTypes.BYTE));
        v2k = new Double2IntOpenHashMap();
        v2k.defaultReturnValue(-1);

        int rowSize = dictionary.rowSize();
        for (int i = 0; i < rowSize; i++) {
            byte value = dictionary.getByte(i);
            // merge runs the lambda only when the key is already present, so a column like [3, 7,
            // 3] fails at row 2.
            v2k.merge(value, i, (a, b) -> {
                throw new IllegalArgumentException("These values in the dic column must be distinct");
            });
        }
        this.dictionary = dictionary;
    }

    @Override
    public long getRetainedSize() {
        // The dictionary's own size plus one byte per mapped value.
        return dictionary.getRetainedSize() + v2k.size() * 1L;
    }

    @Override
    public int put(byte value) {
        // On dictionary [3, 5], put(5) returns 1; put(9) throws because the map's default -1 comes
        // back.
        int integer = v2k.get(value);
        if (integer != -1) {
            return integer;
        }
        throw new IllegalArgumentException("This builder is only readable and the value:" + value + " does not exist");
    }

    @Override
    protected DataColumn build0(Consumer<DataColumn> dictionaryConsume, Consumer<DataColumn> orderConsume) {
        // Returns the wrapped column itself and calls neither consumer.
        return dictionary;
    }

    @Override
    public DataColumn build() {
        return dictionary;
    }


}
