/*
 * Assigns dense int codes to distinct long values in first-seen order, and can report for each
 * code the rank of its value in ascending order. put looks the value up in v2k, a tree map sorted
 * by value. On a miss it takes the next code from max and appends the value to values, so row i of
 * values holds the value coded i. buildOrder and build0 iterate v2k in ascending value order to
 * compute ranks, and build0 also rebuilds the dictionary column and hands both columns to its
 * consumers.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.longs.Long2IntAVLTreeMap;
import it.unimi.dsi.fastutil.longs.Long2IntMap;

import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Consumer;

import javax.annotation.Nullable;

public class LongDictionaryWritableBuilder extends BaseDictionaryBuilder {

    protected final Long2IntMap v2k;
    protected final LongArrayDataColumnBuilder values;
    protected int max;

    public LongDictionaryWritableBuilder() {
        this(null);
    }

    /**
     * Inherited rows keep their row numbers as codes and later puts continue from inherit's row
     * count; a repeated value makes merge throw IllegalArgumentException.
     */
    public LongDictionaryWritableBuilder(@Nullable DataColumn inherit) {
        super(FieldTypes.createSimplicity(DataTypes.LONG));
        v2k = new Long2IntAVLTreeMap(Comparator.comparingLong(o -> o));
        values = new LongArrayDataColumnBuilder(DataTypes.LONG);
        max = 0;
        // Codes start at 0, so -1 from get marks an absent value without a separate containsKey.
        v2k.defaultReturnValue(-1);
        if (inherit != null) {
            this.max = inherit.rowSize();
            for (int i = 0; i < max; i++) {
                long value = inherit.getLong(i);
                v2k.merge(value, i, (oldValue, newValue) -> {
                    throw new IllegalArgumentException("These values in the dic column must be distinct");
                });
                values.writeLong(value);
            }
        }
    }

    @Override
    public long getRetainedSize() {
        // Estimates each map entry at 12 bytes: an 8-byte key and a 4-byte code.
        return values.getRetainedSize() + v2k.size() * (Long.BYTES + (long) Integer.BYTES);
    }

    @Override
    public int put(long value) {
        int index = v2k.get(value);
        if (index == -1) {
            // max equals v2k.size() here, which keeps codes dense from 0.
            index = max++;
            v2k.put(value, index);
            values.writeLong(value);
        }
        return index;
    }

    @Override
    public void clear() {
        v2k.clear();
        values.reset();
        this.max = 0;
    }

    // maps each dictionary index to the rank of its value in sorted order
    @Override
    public DataColumn buildOrder() {
        // Example: after put(7), put(-5) the codes are 0 and 1; ascending iteration visits -5 then
        // 7, so order becomes [1, 0].
        var iterator = v2k.long2IntEntrySet().iterator();
        var order = new int[v2k.size()];
        var orderPos = 0;
        while (iterator.hasNext()) {
            var next = iterator.next();
            var dicIndex = next.getIntValue();
            order[dicIndex] = orderPos++;
        }
        return new IntArrayDataColumn(order, order.length, DataTypes.INT);
    }

    @Override
    protected DataColumn build0(Consumer<DataColumn> dictionaryConsume, Consumer<DataColumn> orderConsume) {
        var dataColumnBuilder = DataColumnCreator.create(DataTypes.LONG);
        var holders = new long[v2k.size()];
        var iterator = v2k.long2IntEntrySet().iterator();
        var order = new int[v2k.size()];
        var orderPos = 0;
        while (iterator.hasNext()) {
            var next = iterator.next();
            var dicIndex = next.getIntValue();
            // holders is indexed by code, so the rebuilt column keeps insertion order, matching
            // values row for row.
            holders[dicIndex] = next.getLongKey();
            order[dicIndex] = orderPos++;
        }
        Arrays.stream(holders).forEach(dataColumnBuilder::writeLong);
        var dataColumn = dataColumnBuilder.build();
        var orderColumnBuilder = DataColumnCreator.create(DataTypes.INT);
        for (int i = 0; i < order.length; i++) {
            orderColumnBuilder.writeInt(order[i]);
        }
        // Both consumers are called only after both columns exist, dictionary before order.
        dictionaryConsume.accept(dataColumn);
        orderConsume.accept(orderColumnBuilder.build());
        return dataColumn;
    }

    @Override
    public DataColumnBuilder getDictionaryValues() {
        return values;
    }

    @Override
    public DataColumn build() {
        return values.build();
    }

}
