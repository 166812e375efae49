/*
 * Feeds EqColCalculator.evalInt two three-row nullable int columns and reads one result byte per
 * row, 1 where the rows compare equal and 0 where they do not.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Column equality: two nulls are equal, a value and a null are not, whichever side the null is on.
 */
class EqColCalculatorTest {

    @Test
    void valueAndNullAreNotEqual() {
        DataColumnBuilder left = DataColumnCreator.create(DataTypes.NULLABLE_INT);
        DataColumnBuilder right = DataColumnCreator.create(DataTypes.NULLABLE_INT);
        left.writeInt(1);
        right.writeNull();
        left.writeNull();
        right.writeInt(1);
        left.writeNull();
        right.writeNull();

        // The first argument is the row count; the row pairs are (1, null), (null, 1) and (null,
        // null), expected 0, 0 and 1.
        DataColumn eq = EqColCalculator.evalInt(3, left.build(), right.build());

        assertEquals(0, eq.getByte(0));
        assertEquals(0, eq.getByte(1));
        assertEquals(1, eq.getByte(2));
    }
}
