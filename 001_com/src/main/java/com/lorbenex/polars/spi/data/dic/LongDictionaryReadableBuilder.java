/*
 * Maps long values to their row numbers in a fixed dictionary column, for lookup only, and rejects
 * any value the column lacks. The constructor indexes every row into a hash map and fails on
 * duplicates. Both build methods hand back the same dictionary column.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.function.Consumer;

public class LongDictionaryReadableBuilder extends BaseDictionaryReadableBuilder {

    protected final Long2IntOpenHashMap v2k;

    private final DataColumn dictionary;

    public LongDictionaryReadableBuilder(DataColumn dictionary) {
        super(FieldTypes.createSimplicity(DataTypes.LONG));
        this.v2k = new Long2IntOpenHashMap(dictionary.rowSize());
        // Row numbers start at 0, so -1 from get can only mean a value not in the dictionary.
        v2k.defaultReturnValue(-1);
        int rowSize = dictionary.rowSize();
        for (int i = 0; i < rowSize; i++) {
            long value = dictionary.getLong(i);
            v2k.merge(value, i, (oldValue, newValue) -> {
                throw new IllegalArgumentException("These values in the dic column must be distinct");
            });
        }
        this.dictionary = dictionary;
    }

    @Override
    public long getRetainedSize() {
        // Counts 8 bytes per key and 4 per code on top of the dictionary column.
        return dictionary.getRetainedSize() + v2k.size() * (Long.BYTES + (long) Integer.BYTES);
    }

    @Override
    public int put(long value) {
        int integer = v2k.get(value);
        if (integer != -1) {
            return integer;
        }else {
            throw new IllegalArgumentException("This builder is only readable and the value:" + value + " does not exist");
        }
    }

    @Override
    protected DataColumn build0(Consumer<DataColumn> dictionaryConsume, Consumer<DataColumn> orderConsume) {
        // Returns the column as is; neither consumer is called.
        return dictionary;
    }

    @Override
    public DataColumn build() {
        return dictionary;
    }

}
