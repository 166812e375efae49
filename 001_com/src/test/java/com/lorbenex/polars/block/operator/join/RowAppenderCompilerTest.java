/*
 * Generates a RowAppender class for one nullable int column and creates it by reflection through
 * its no-argument constructor. It then copies rows from a source column array into a builder
 * array. The three append calls write one copied row, two rows taken from the source and one null
 * row, in that order.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A compiled appender is used through the RowAppender interface, writing into column builders.
 */
class RowAppenderCompilerTest {

    @Test
    void compiledAppenderCopiesRowsThroughTheInterface() throws Exception {
        DataColumnBuilder input = DataColumnCreator.create(DataTypes.NULLABLE_INT);
        input.writeInt(7);
        input.writeNull();
        DataColumn[] source = {input.build()};
        DataColumnBuilder[] dest = {DataColumnCreator.create(DataTypes.NULLABLE_INT)};

        // One column type and a one-entry int array describe what to copy; compile returns a
        // class, which is instantiated here.
        RowAppender appender = new RowAppenderCompiler(new DataType[]{DataTypes.NULLABLE_INT}, new int[]{0})
                .compile().getDeclaredConstructor().newInstance();
        // Copies row 0, the value 7.
        appender.appendOneRow(source, 0, dest);
        // The source holds only rows 0 and 1, so both rows written here come from the null row 1.
        appender.appendNRows(source, 1, dest, 2);
        // Writes a null without reading the source, giving the fourth row.
        appender.appendNull(dest);

        DataColumn out = dest[0].build();
        // 4 = 1 + 2 + 1 rows from the three calls.
        assertEquals(4, out.rowSize());
        assertEquals(7, out.getInt(0));
        assertTrue(out.isNull(1) && out.isNull(2) && out.isNull(3));
    }
}
