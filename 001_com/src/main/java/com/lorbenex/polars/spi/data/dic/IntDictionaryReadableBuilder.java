/*
 * Wraps an existing int dictionary column for lookup only. The constructor maps each value to its
 * row index, and put returns that index without adding anything. Both build methods return the
 * wrapped column unchanged, and build0 never calls its consumers.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.function.Consumer;

public class IntDictionaryReadableBuilder extends BaseDictionaryReadableBuilder {

    protected final Int2IntMap v2k;

    private final DataColumn dictionary;

    public IntDictionaryReadableBuilder(DataColumn dictionary) {
        super(FieldTypes.createSimplicity(DataTypes.INT));
        this.v2k = new Int2IntOpenHashMap(dictionary.rowSize());
        // -1 marks a missing index, not a missing value, so a stored value of -1 still works as a
        // key.
        this.v2k.defaultReturnValue(-1);

        int rowSize = dictionary.rowSize();
        for (int i = 0; i < rowSize; i++) {
            int value = dictionary.getInt(i);
            // merge inserts an absent value and calls the throwing function only on a repeat, so a
            // column like [3, 8, 3] is rejected at row 2.
            this.v2k.merge(value, i, (oldValue, newValue) -> {
                throw new IllegalArgumentException("These values in the dic column must be distinct");
            });
        }
        this.dictionary = dictionary;
    }

    @Override
    public long getRetainedSize() {
        // Estimates two 4-byte ints per entry, one for the key and one for the index.
        return dictionary.getRetainedSize() + this.v2k.size() * 4L * 2;
    }

    @Override
    public int put(int value) {
        int integer = this.v2k.get(value);
        if (integer != -1) {
            return integer;
        }
        // With the column [3, 8], put(8) returns 1, while put(5) reaches this throw.
        throw new IllegalArgumentException("This builder is only readable and the value:" + value + " does not exist");
    }

    @Override
    protected DataColumn build0(Consumer<DataColumn> dictionaryConsume, Consumer<DataColumn> orderConsume) {
        return dictionary;
    }

    @Override
    public DataColumn build() {
        return dictionary;
    }
}
