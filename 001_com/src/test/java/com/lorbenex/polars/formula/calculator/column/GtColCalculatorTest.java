/*
 * Calls GtColCalculator.evalInt on two two-row nullable int columns and checks the byte result of
 * each row.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Column greater-than: null sorts below every value, and null is not greater than null.
 */
class GtColCalculatorTest {

    @Test
    void nullIsNotGreaterThanNull() {
        DataColumnBuilder left = DataColumnCreator.create(DataTypes.NULLABLE_INT);
        DataColumnBuilder right = DataColumnCreator.create(DataTypes.NULLABLE_INT);
        left.writeInt(1);
        right.writeNull();
        left.writeNull();
        right.writeNull();

        // Row 0 pairs 1 with null and gives 1, because null sorts below a value; row 1 pairs null
        // with null and gives 0.
        DataColumn gt = GtColCalculator.evalInt(2, left.build(), right.build());

        assertEquals(1, gt.getByte(0));
        assertEquals(0, gt.getByte(1));
    }
}
