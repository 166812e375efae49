/*
 * Maps string slices to their row numbers in a fixed dictionary column, for lookup only. Each
 * row's bytes are wrapped in a BytesHolder that serves as a HashMap key, and put wraps the
 * incoming slice the same way. put returns the row it finds and otherwise throws
 * IllegalArgumentException naming the value. Both build methods return the dictionary column
 * unchanged.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class SliceDictionaryReadableBuilder extends BaseDictionaryReadableBuilder {

    protected Map<BytesHolder, Integer> v2k;

    private final DataColumn dictionary;

    public SliceDictionaryReadableBuilder(DataColumn dictionary) {
        super(FieldTypes.createSimplicity(DataTypes.STRING));
        this.v2k = new HashMap<>(dictionary.rowSize());
        int rowSize = dictionary.rowSize();
        for (int i = 0; i < rowSize; i++) {
            Slice slice = dictionary.getSlice(i);
            BytesHolder bytesHolder = BytesHolder.createAndHash(slice.getBytes());
            // merge calls the lambda only when the key is already present, so a repeated string
            // aborts construction.
            v2k.merge(bytesHolder, i, (oldValue, newValue) -> {
                throw new IllegalArgumentException("These values in the dic column must be distinct");
            });
        }
        this.dictionary = dictionary;
    }

    @Override
    public long getRetainedSize() {
        // Counts 4 bytes per map entry for the code on top of the dictionary column; the
        // BytesHolder keys are not added.
        return dictionary.getRetainedSize() + v2k.size() * (long) Integer.BYTES;
    }

    @Override
    public int put(Slice value) {
        BytesHolder bytesHolder = BytesHolder.createAndHash(value.getBytes());
        Integer integer = v2k.get(bytesHolder);
        // The map never stores null values, so null means the bytes match no dictionary row.
        if (integer != null) {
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
