/*
 * Builds long, int and string columns, resets each builder after build, writes a new value, and
 * checks that the first built column still reads its old value. A second test unnests a constant
 * column made from one null array repeated over three rows.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.tools.UnnestResult;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Columns handed on by builders and constant columns, as the operators that reuse builders and
 * unnest arrays use them.
 */
class DataColumnsTest {

    @Test
    void columnBuiltBeforeResetKeepsItsValues() {
        DataColumnBuilder longs = DataColumnCreator.create(DataTypes.LONG, 2);
        longs.writeLong(1L);
        longs.writeLong(2L);
        DataColumn firstLongs = longs.build();
        // After reset, writing 9 must not overwrite slot 0 of the column built earlier.
        longs.reset();
        longs.writeLong(9L);
        assertEquals(1L, firstLongs.getLong(0));

        DataColumnBuilder ints = DataColumnCreator.create(DataTypes.INT, 2);
        ints.writeInt(1);
        ints.writeInt(2);
        DataColumn firstInts = ints.build();
        ints.reset();
        ints.writeInt(9);
        assertEquals(1, firstInts.getInt(0));

        DataColumnBuilder strings = DataColumnCreator.create(DataTypes.STRING, 2);
        strings.writeString("ab");
        DataColumn firstStrings = strings.build();
        strings.reset();
        strings.writeString("xyz");
        assertEquals("ab", firstStrings.getString(0));
    }

    @Test
    void unnestOfNullConstantArrayConsumesEveryRow() {
        DataColumnBuilder array = DataColumnCreator.create(DataTypes.createNullable(DataTypes.createArray(DataTypes.INT)), 1);
        array.writeNull();
        // One null array value stands for all 3 rows of the constant column.
        ConstantDataColumn column = new ConstantDataColumn(array.build(), 3);

        // The range asks for up to 10 positions with a predicate that is always false; endPos 3
        // shows all three rows are consumed while null arrays yield no elements and no index
        // entries.
        UnnestResult result = column.unnest(0, 10, row -> false);

        assertEquals(3, result.endPos);
        assertEquals(0, result.unnest.rowSize());
        assertEquals(0, result.index.length);
    }
}
