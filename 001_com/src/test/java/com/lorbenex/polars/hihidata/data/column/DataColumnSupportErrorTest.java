/*
 * Checks error codes on wrapped INT columns. A DataColumnSupportErrorBuilder that recorded a VALUE
 * error and was then reset must build row 0 as a plain 7. copyRowsWithNull with index -1 must
 * yield a null row that isError reports false for.
 */
package com.lorbenex.polars.hihidata.data.column;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.SupportError;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Error codes of a column that carries them: a reset builder starts without the codes it held
 * before, and rows filled with null by a copy carry no error.
 */
class DataColumnSupportErrorTest {

    @Test
    void resetBuilderKeepsNoOldErrors() {
        DataColumnSupportErrorBuilder builder = new DataColumnSupportErrorBuilder(new IntArrayDataColumnBuilder(DataTypes.INT, 2), 2);
        // The error lands on row 0; after reset the 7 is read back as row 0, so a code left over
        // from before would mark it as an error.
        builder.writeErr(ErrorValueType.VALUE);
        builder.reset();
        builder.writeInt(7);

        DataColumnSupportError column = builder.build();
        assertFalse(column.isError(0));
        assertEquals(7, column.getInt(0));
    }

    @Test
    void nullFilledRowsOfACopyCarryNoError() {
        DataColumnSupportError column = new DataColumnSupportError(new IntArrayDataColumn(new int[]{1, 2}, 2, DataTypes.INT),
                new byte[]{ErrorValueType.VALUE.getCode(), 0}, DataTypes.INT);

        // Index 1 copies source row 1 and index -1 fills a null row; the assertions read output
        // row 1, the filled one.
        DataColumn copy = column.copyRowsWithNull(new int[]{1, -1});
        assertFalse(((SupportError) copy).isError(1));
        assertTrue(copy.isNull(1));
    }
}
