/*
 * Feeds a column of group ids and a column of string values into a StringRankLimitHelper. It then
 * reads one rank per input row from the first output column.
 */
package com.lorbenex.polars.block.operator.windowBI.executor.rank;

import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The rank limit of a window over a string column: dense ranks of the topN kept values.
 */
class StringRankLimitHelperTest {

    @Test
    void denseRankOfTopTwoStringsStartsAtOne() {
        // Ascending with nulls last and a limit of 2; the expected ranks show the true flag as
        // dense ranking.
        StringRankLimitHelper helper = new StringRankLimitHelper(SortOrder.ASC_NULLS_LAST, 2, true);
        helper.ensureCapacity(1);
        DataColumnBuilder values = DataColumnCreator.create(DataTypes.STRING, 4);
        for (String value : new String[]{"b", "a", "c", "a"}) {
            values.writeUTF8String(UTF8String.fromString(value));
        }
        // The all-zero int array puts every row in group 0.
        helper.add(new IntArrayDataColumn(new int[4], 4, DataTypes.INT), values.build());
        DataColumn ranks = helper.getOutput()[0];
        List<Integer> actual = new ArrayList<>();
        for (int row = 0; row < ranks.rowSize(); row++) {
            actual.add(ranks.isNull(row) ? null : ranks.getInt(row));
        }
        // Sorted ascending, "a" (rows 1 and 3) ranks 1 and "b" ranks 2. "c" would rank 3, beyond
        // the limit of 2, so its row gets null.
        assertEquals(Arrays.asList(2, 1, null, 1), actual);
    }
}
