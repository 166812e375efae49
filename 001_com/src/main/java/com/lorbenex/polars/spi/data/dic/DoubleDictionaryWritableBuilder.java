/*
 * Builds a double dictionary step by step, giving each distinct value the next index in arrival
 * order. It can continue from an inherited column whose rows keep their indices. A tree map sorted
 * by value links each value to its index, while values holds the entries in index order.
 * buildOrder and build0 walk the tree in ascending value order to find each index's rank; build0
 * also rebuilds the dictionary column, passes both columns to the consumers and returns the
 * dictionary. clear resets all state, so indices restart at 0.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.doubles.Double2IntAVLTreeMap;
import it.unimi.dsi.fastutil.doubles.Double2IntMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Consumer;

import javax.annotation.Nullable;

public class DoubleDictionaryWritableBuilder extends BaseDictionaryBuilder {

    protected final Double2IntMap v2k;

    protected final LongArrayDataColumnBuilder values;

    /**
     * Count of distinct values so far, which is also the index the next new value receives.
     */
    protected int max;

    public DoubleDictionaryWritableBuilder() {
        this(null);
    }

    public DoubleDictionaryWritableBuilder(@Nullable DataColumn inherit) {
        super(FieldTypes.createSimplicity(DataTypes.DOUBLE));
        // Comparator.comparingDouble uses Double.compare, so -0.0 and 0.0 are separate keys and
        // every NaN maps to one key.
        this.v2k = new Double2IntAVLTreeMap(Comparator.comparingDouble(o -> o));
        this.values = new LongArrayDataColumnBuilder(DataTypes.DOUBLE);
        this.max = 0;
        this.v2k.defaultReturnValue(-1);
        if (inherit != null) {
            // Inherited rows keep their positions as indices, and max starts after them so new
            // values append; a repeated inherited value throws.
            this.max = inherit.rowSize();
            for (int i = 0; i < max; i++) {
                double value = inherit.getDouble(i);
                this.v2k.merge(value, i, (oldValue, newValue) -> {
                    throw new IllegalArgumentException("These values in the dic column must be distinct");
                });
                values.writeDouble(value);
            }
        }
    }

    @Override
    public long getRetainedSize() {
        return values.getRetainedSize() + v2k.size() * 12L;
    }

    @Override
    public int put(double value) {
        int index = v2k.get(value);
        if (index == -1) {
            // Post-increment hands out the current count: put(5.0), put(1.0), put(5.0) return 0,
            // 1, 0 and leave max at 2.
            index = max++;
            v2k.put(value, index);
            values.writeDouble(value);
        }
        return index;
    }

    @Override
    public void clear() {
        this.v2k.clear();
        this.values.reset();
        this.max = 0;
    }

    @Override
    public DataColumn buildOrder() {
        ObjectIterator<Double2IntMap.Entry> iterator = v2k.double2IntEntrySet().iterator();
        int[] order = new int[v2k.size()];
        int orderPos = 0;
        while (iterator.hasNext()) {
            Double2IntMap.Entry next = iterator.next();
            int dicIndex = next.getIntValue();
            // Tree iteration is ascending, so order maps index to rank: inserting 5.0, 1.0, 3.0
            // gives indices 0, 1, 2 and order [2, 0, 1].
            order[dicIndex] = orderPos++;
        }
        return new IntArrayDataColumn(order, order.length, DataTypes.INT);
    }

    @Override
    protected DataColumn build0(Consumer<DataColumn> dictionaryConsume, Consumer<DataColumn> orderConsume) {
        DataColumnBuilder dataColumnBuilder = DataColumnCreator.create(DataTypes.DOUBLE);
        double[] holders = new double[v2k.size()];
        ObjectIterator<Double2IntMap.Entry> iterator = v2k.double2IntEntrySet().iterator();
        int[] order = new int[v2k.size()];
        int orderPos = 0;
        while (iterator.hasNext()) {
            Double2IntMap.Entry next = iterator.next();
            int dicIndex = next.getIntValue();
            // Placing each key at its index restores arrival order, the same sequence held in
            // values.
            holders[dicIndex] = next.getDoubleKey();
            order[dicIndex] = orderPos++;
        }
        Arrays.stream(holders).forEach(dataColumnBuilder::writeDouble);
        DataColumn dataColumn = dataColumnBuilder.build();

        DataColumnBuilder orderColumnBuilder = DataColumnCreator.create(DataTypes.INT);
        for (int i : order) {
            orderColumnBuilder.writeInt(i);
        }
        // The dictionary consumer receives its column before the order consumer.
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
