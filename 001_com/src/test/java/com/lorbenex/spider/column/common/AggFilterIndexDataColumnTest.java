/*
 * Checks that filtering an AggFilterDataColumn, and then copying rows of the filtered view, each
 * keep the row count and values of the chosen positions.
 */
package com.lorbenex.spider.column.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

class AggFilterIndexDataColumnTest {

    @Test
    void filteredViewReportsRetainedRowCount() {
        DataColumn base = new IntArrayDataColumn(new int[]{10, 20, 30, 40}, 4, DataTypes.INT);
        AggFilterDataColumn column = new AggFilterDataColumn(base, new int[]{0, 1, 2, 3}, true);

        // Positions 1 and 3 pick base values 20 and 40, so the view has two rows and row 1 reads
        // 40; copyRows({1}) then yields that 40 alone.
        DataColumn filtered = column.filter(new int[]{1, 3});
        assertEquals(2, filtered.rowSize());
        assertEquals(40, filtered.getInt(1));

        DataColumn copied = filtered.copyRows(new int[]{1});
        assertEquals(1, copied.rowSize());
        assertEquals(40, copied.getInt(0));
    }
}
