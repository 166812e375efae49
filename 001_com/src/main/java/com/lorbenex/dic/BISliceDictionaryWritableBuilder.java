/*
 * Assigns dense int codes to distinct string slices for a dictionary column, keyed by the slice
 * bytes wrapped in a BytesHolder. The map from bytes to code and the string column holding the
 * values in code order grow together, with max as the next free code. An optional inherited column
 * seeds both, so its row positions keep their codes.
 */
package com.lorbenex.dic;

import com.lorbenex.polars.dic.DictionaryUtils;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.dic.BaseDictionaryBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Not synchronized: put updates the map, the values column and max together without any locking.
 */
@NotThreadSafe
public class BISliceDictionaryWritableBuilder extends BaseDictionaryBuilder {
    protected final Object2IntOpenHashMap<BytesHolder> v2k;
    protected final DataColumnBuilder values;
    protected int max;

    public BISliceDictionaryWritableBuilder() {
        this((DataColumn) null);
    }

    public BISliceDictionaryWritableBuilder(@Nullable DataColumn inherit) {
        super(FieldTypes.createSimplicity(DataTypes.STRING));
        this.v2k = new Object2IntOpenHashMap<>();
        this.values = new VarLengthDataColumnBuilder(DataTypes.STRING);
        this.max = 0;
        this.v2k.defaultReturnValue(-1);
        if (inherit != null) {
            this.max = inherit.rowSize();
            for (int i = 0; i < this.max; ++i) {
                Slice slice = inherit.getSlice(i);
                BytesHolder bytesHolder = BytesHolder.createAndHash(slice.getBytes());
                // A repeated byte sequence in the inherited column makes mergeInt throw, so every
                // inherited row must be distinct.
                this.v2k.mergeInt(bytesHolder, i, (oldValue, newValue) -> {
                    throw new IllegalArgumentException("These values in the dic column must be distinct");
                });
                this.values.writeSlice(slice);
            }
        }
    }

    public long getRetainedSize() {
        // Adds four bytes per map entry to the size of the values column.
        return this.values.getRetainedSize() + this.v2k.size() * 4L;
    }

    public int put(Slice value) {
        // Lookup goes by byte content, so two distinct Slice objects with equal bytes get the same
        // code. A new code is max before the increment, so the third distinct value gets 2.
        BytesHolder bytesHolder = BytesHolder.createAndHash(value.getBytes());
        int index = this.v2k.getInt(bytesHolder);
        if (index == -1) {
            index = this.max++;
            this.v2k.put(bytesHolder, index);
            this.values.writeSlice(value);
        }
        return index;
    }

    public void clear() {
        this.v2k.clear();
        this.values.reset();
        // Resetting max together with the map and the column makes codes restart at 0 after a
        // clear.
        this.max = 0;
    }

    protected DataColumn build0(Consumer<DataColumn> dictionaryConsume, Consumer<DataColumn> orderConsume) {
        throw new RuntimeException("Deprecated , not supported");
    }

    public DataColumn buildOrder() {
        return DictionaryUtils.createOrderOfDictionary(this.values);
    }

    public DataColumnBuilder getDictionaryValues() {
        return this.values;
    }

    public DataColumn build() {
        return this.values.build();
    }
}
