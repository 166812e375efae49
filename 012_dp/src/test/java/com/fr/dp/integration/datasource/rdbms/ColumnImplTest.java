package com.fr.dp.integration.datasource.rdbms;

import org.junit.jupiter.api.Test;

import java.sql.Types;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A real-time source column turns the value read for it into a record column.
 */
class ColumnImplTest {

    @Test
    void notANumberInADoubleColumnConverts() {
        Column column = Column.editor().name("ratio").jdbcType(Types.DOUBLE).type("DOUBLE").create();

        assertEquals(Double.NaN, column.toDPColumn(Double.NaN).asDouble());
    }
}
