/*
 * Assigns dense int codes to distinct int values in first-seen order, and can report for each code
 * the rank of its value in ascending order. put looks the value up in v2k, a tree map sorted by
 * value. On a miss it hands out the next code from max and appends the value to values, so row i
 * of values holds the value coded i. buildOrder and build0 walk v2k in ascending value order to
 * derive ranks, and build0 also rebuilds the dictionary column and passes both columns to its
 * consumers.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.Int2IntAVLTreeMap;
import it.unimi.dsi.fastutil.ints.Int2IntMap;

import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Consumer;

import javax.annotation.Nullable;

public class IntDictionaryWritableBuilder extends BaseDictionaryBuilder {

    protected final Int2IntMap v2k;
    protected final IntArrayDataColumnBuilder values;
    protected int max;

    public IntDictionaryWritableBuilder() {
        this(null);
    }

    /**
     * Seeding from inherit keeps its row numbers as codes, so row i gets code i and later puts
     * continue from its row count; a value that appears twice makes merge throw
     * IllegalArgumentException and construction fails.
     */
    public IntDictionaryWritableBuilder(@Nullable DataColumn inherit) {
        super(FieldTypes.createSimplicity(DataTypes.INT));
        v2k = new Int2IntAVLTreeMap(Comparator.comparingInt(o -> o));
        values = new IntArrayDataColumnBuilder(DataTypes.INT);
        max = 0;
        // Codes start at 0, so -1 can only mean an absent value; put relies on this to test a
        // single int instead of calling containsKey.
        v2k.defaultReturnValue(-1);
        if (inherit != null) {
            this.max = inherit.rowSize();
            for (int i = 0; i < max; i++) {
                int value = inherit.getInt(i);
                v2k.merge(value, i, (oldValue, newValue) -> {
                    throw new IllegalArgumentException("These values in the dic column must be distinct");
                });
                values.writeInt(value);
            }
        }
    }

    @Override
    public long getRetainedSize() {
        // Estimates each map entry as two 4-byte ints on top of the value column's own size.
        return values.getRetainedSize() + v2k.size() * (Integer.BYTES * 2L);
    }

    @Override
    public int put(int value) {
        int index = v2k.get(value);
        if (index == -1) {
            // max equals v2k.size() at this point, so codes stay dense from 0 with no gaps.
            index = max++;
            v2k.put(value, index);
            values.writeInt(value);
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
        // Example: after put(30), put(10), put(20) the codes are 0, 1, 2; iteration visits 10, 20,
        // 30, so order becomes [2, 0, 1].
        var iterator = v2k.int2IntEntrySet().iterator();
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
        var dataColumnBuilder = DataColumnCreator.create(DataTypes.INT);
        var holders = new int[v2k.size()];
        var iterator = v2k.int2IntEntrySet().iterator();
        var order = new int[v2k.size()];
        var orderPos = 0;
        while (iterator.hasNext()) {
            var next = iterator.next();
            var dicIndex = next.getIntValue();
            // holders is indexed by code, so the rebuilt column has the same row layout as values,
            // in insertion order rather than sorted order.
            holders[dicIndex] = next.getIntKey();
            order[dicIndex] = orderPos++;
        }
        Arrays.stream(holders).forEach(dataColumnBuilder::writeInt);
        var dataColumn = dataColumnBuilder.build();
        var orderColumnBuilder = DataColumnCreator.create(DataTypes.INT);
        for (int i = 0; i < order.length; i++) {
            orderColumnBuilder.writeInt(order[i]);
        }
        // Both consumers are called only after both columns are built, dictionary first, then
        // order.
        dictionaryConsume.accept(dataColumn);
        orderConsume.accept(orderColumnBuilder.build());
        return dataColumn;
    }

    @Override
    public DataColumnBuilder getDictionaryValues() {
        // put keeps this builder and v2k aligned; rows appended here directly are not entered into
        // v2k.
        return values;
    }

    @Override
    public DataColumn build() {
        return values.build();
    }

}
