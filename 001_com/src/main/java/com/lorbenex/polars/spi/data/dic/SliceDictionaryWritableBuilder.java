/*
 * Assigns dense int codes to distinct string slices in first-seen order, and can report for each
 * code the rank of its slice under a shared comparator. put wraps the slice bytes in a BytesHolder
 * and looks it up in v2k, a TreeMap ordered by that comparator. On a miss it takes the next code
 * from max and appends the slice to values, so row i of values holds the slice coded i. buildOrder
 * and build0 walk v2k in comparator order to derive ranks. build0 also builds values and hands the
 * dictionary and order columns to consumers.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.spi.data.utils.UnicodeUtils;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public class SliceDictionaryWritableBuilder extends BaseDictionaryBuilder {

    /**
     * Besides ordering, this comparator decides which slices count as the same value in v2k: any
     * two it compares as 0 share one code.
     */
    private static Comparator<BytesHolder> comparator = (o1, o2) -> UnicodeUtils.compareByBytes(o1.getData(), o2.getData());

    // 默认按 bytes 比较，开发者可以自定义 cmp，对之后创建的实例生效.
    public static void setSliceComparator(Comparator<BytesHolder> cmp) {
        SliceDictionaryWritableBuilder.comparator = cmp;
    }

    protected final Map<BytesHolder, Integer> v2k;
    protected final DataColumnBuilder values;
    protected int max;

    public SliceDictionaryWritableBuilder() {
        this(null);
    }

    // 这行数据自带的 dictionary
    public SliceDictionaryWritableBuilder(@Nullable DataColumn inherit) {
        super(FieldTypes.createSimplicity(DataTypes.STRING));
        // The TreeMap takes the comparator current at construction and keeps it for its whole
        // life.
        v2k = new TreeMap<>(comparator);
        values = new VarLengthDataColumnBuilder(DataTypes.STRING);
        max = 0;
        if (inherit != null) {
            // Inherited rows keep their row numbers as codes and are copied into values; a
            // duplicate under the comparator makes merge throw IllegalArgumentException.
            this.max = inherit.rowSize();
            for (int i = 0; i < max; i++) {
                Slice slice = inherit.getSlice(i);
                var bytesHolder = BytesHolder.createAndHash(slice.getBytes());
                v2k.merge(bytesHolder, i, (oldValue, newValue) -> {
                    throw new IllegalArgumentException("These values in the dic column must be distinct");
                });
                values.writeSlice(slice);
            }
        }
    }

    @Override
    public long getRetainedSize() {
        // Counts 4 bytes per map entry for the code on top of values; key bytes are not added.
        return values.getRetainedSize() + v2k.size() * ((long) Integer.BYTES);
    }

    @Override
    public int put(Slice value) {
        var bytesHolder = BytesHolder.createAndHash(value.getBytes());
        Integer index = v2k.get(bytesHolder);
        // null marks a miss; max equals v2k.size() here, so codes stay dense from 0.
        if (index == null) {
            index = max++;
            v2k.put(bytesHolder, index);
            values.writeSlice(value);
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
        // Example: put("b"), put("a"), put("c") give codes 0, 1, 2; under a comparator ordering a
        // before b before c, order becomes [1, 0, 2].
        var iterator = v2k.entrySet().iterator();
        var order = new int[v2k.size()];
        var orderPos = 0;
        while (iterator.hasNext()) {
            var next = iterator.next();
            var dicIndex = next.getValue();
            order[dicIndex] = orderPos++;
        }
        return new IntArrayDataColumn(order, order.length, DataTypes.INT);
    }

    @Override
    protected DataColumn build0(Consumer<DataColumn> dictionaryConsume, Consumer<DataColumn> orderConsume) {
        var holders = new BytesHolder[v2k.size()];
        var iterator = v2k.entrySet().iterator();
        var order = new int[v2k.size()];
        var orderPos = 0;
        while (iterator.hasNext()) {
            var next = iterator.next();
            var dicIndex = next.getValue();
            holders[dicIndex] = next.getKey();
            order[dicIndex] = orderPos++;
        }
        // values already holds slices in code order, so it serves directly as the dictionary
        // column.
        var dataColumn = values.build();
        var orderColumnBuilder = DataColumnCreator.create(DataTypes.INT);
        for (int i = 0; i < order.length; i++) {
            orderColumnBuilder.writeInt(order[i]);
        }
        // Both consumers are called only after both columns are built, dictionary first.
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
