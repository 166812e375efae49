/*
 * Assigns dense int codes to distinct int values for a dictionary column. A hash map from value to
 * code and an int column holding the values in code order are kept in step, with max as the next
 * free code. An optional inherited column seeds both, so each of its row positions becomes the
 * code of its value. put then reuses an existing code or appends a new one, and build or
 * buildOrder read the accumulated values.
 */
package com.lorbenex.dic;

import com.lorbenex.polars.dic.DictionaryUtils;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.dic.BaseDictionaryBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.function.Consumer;

import javax.annotation.Nullable;

public class BIIntDictionaryWritableBuilder extends BaseDictionaryBuilder {
    protected final Int2IntMap v2k;
    protected final IntArrayDataColumnBuilder values;
    protected int max;

    public BIIntDictionaryWritableBuilder() {
        this((DataColumn) null);
    }

    public BIIntDictionaryWritableBuilder(@Nullable DataColumn inherit) {
        super(FieldTypes.createSimplicity(DataTypes.INT));
        this.v2k = new Int2IntOpenHashMap();
        this.values = new IntArrayDataColumnBuilder(DataTypes.INT);
        this.max = 0;
        // -1 marks a missing value on lookup; it can't clash with a stored code because codes
        // start at 0.
        this.v2k.defaultReturnValue(-1);
        if (inherit != null) {
            this.max = inherit.rowSize();
            for (int i = 0; i < this.max; ++i) {
                int value = inherit.getInt(i);
                // merge throws on a second occurrence of a value, so an inherited column with a
                // repeated value fails with IllegalArgumentException.
                this.v2k.merge(value, i, (oldValue, newValue) -> {
                    throw new IllegalArgumentException("These values in the dic column must be distinct");
                });
                this.values.writeInt(value);
            }
        }
    }

    public long getRetainedSize() {
        // Counts eight bytes per map entry, four for the int key and four for the int code, on top
        // of the values column.
        return this.values.getRetainedSize() + this.v2k.size() * 4L * 2L;
    }

    /**
     * Example: put(7), put(3), put(7) returns 0, 1, 0, leaving values [7, 3] and max 2.
     */
    public int put(int value) {
        int index = this.v2k.get(value);
        if (index == -1) {
            index = this.max++;
            this.v2k.put(value, index);
            this.values.writeInt(value);
        }
        return index;
    }

    public void clear() {
        this.v2k.clear();
        this.values.reset();
        this.max = 0;
    }

    protected DataColumn build0(Consumer<DataColumn> dictionaryConsume, Consumer<DataColumn> orderConsume) {
        throw new RuntimeException("Deprecated , not supported");
    }

    public DataColumn buildOrder() {
        return DictionaryUtils.createOrderOfDictionary(this.values);
    }

    public DataColumnBuilder getDictionaryValues() {
        // Returns the live builder, so writes made through it bypass v2k and max.
        return this.values;
    }

    public DataColumn build() {
        return this.values.build();
    }
}
