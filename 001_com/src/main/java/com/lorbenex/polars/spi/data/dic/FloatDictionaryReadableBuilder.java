/*
 * Wraps an existing float dictionary column for lookup only. The constructor maps each value to
 * its row index, and put returns that index without adding anything. Both build methods return the
 * wrapped column unchanged, and build0 never calls its consumers.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.floats.Float2IntMap;
import it.unimi.dsi.fastutil.floats.Float2IntOpenHashMap;

import java.util.function.Consumer;

public class FloatDictionaryReadableBuilder extends BaseDictionaryReadableBuilder {

    protected final Float2IntMap v2k;

    private final DataColumn dictionary;

    public FloatDictionaryReadableBuilder(DataColumn dictionary) {
        super(FieldTypes.createSimplicity(DataTypes.FLOAT));
        this.v2k = new Float2IntOpenHashMap(dictionary.rowSize());
        // -1 marks a missing key and cannot clash with a real index, since rows start at 0.
        this.v2k.defaultReturnValue(-1);

        int rowSize = dictionary.rowSize();
        for (int i = 0; i < rowSize; i++) {
            float value = dictionary.getFloat(i);
            // merge inserts an absent value and calls the throwing function only on a repeat, so a
            // column like [1.5f, 4.0f, 1.5f] is rejected at row 2.
            this.v2k.merge(value, i, (oldValue, newValue) -> {
                throw new IllegalArgumentException("These values in the dic column must be distinct");
            });
        }
        this.dictionary = dictionary;
    }

    @Override
    public long getRetainedSize() {
        // Estimates 8 bytes per entry: a 4-byte float key plus a 4-byte int index.
        return dictionary.getRetainedSize() + this.v2k.size() * 8L;
    }

    @Override
    public int put(float value) {
        int integer = this.v2k.get(value);
        if (integer != -1) {
            return integer;
        }

        // With the column [1.5f, 4.0f], put(4.0f) returns 1, while put(2.0f) reaches this throw.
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
