/*
 * Compares dictionary indexes by the value each index maps to in an order column, ascending when
 * isTop is true and descending otherwise, and builds the comparator on first use.
 */
package com.lorbenex.polars.block.operator.tools.queue;

import com.lorbenex.polars.report.common.base.Supplier;
import com.lorbenex.polars.spi.data.column.DataColumn;

import it.unimi.dsi.fastutil.ints.IntComparator;

public class DicIntComparator {

    private Supplier<DataColumn> dataColumnSupplier;
    private boolean isTop;
    private IntComparator comparator;

    public DicIntComparator(Supplier<DataColumn> dataColumnSupplier, boolean isTop) {
        this.dataColumnSupplier = dataColumnSupplier;
        this.isTop = isTop;
    }

    public IntComparator getComparator() {
        if (comparator == null) {
            // The supplier is read only on the first call, and the lambda captures the column for
            // reuse. With order values [2, 0, 1], index 0 ranks above index 1 in top mode because
            // 2 > 0.
            DataColumn sotedIndexes = dataColumnSupplier.get();
            comparator = isTop ? (i1, i2) -> Integer.compare(sotedIndexes.getInt(i1), sotedIndexes.getInt(i2))
                    : (i1, i2) -> -Integer.compare(sotedIndexes.getInt(i1), sotedIndexes.getInt(i2));
        }
        return comparator;
    }
}
