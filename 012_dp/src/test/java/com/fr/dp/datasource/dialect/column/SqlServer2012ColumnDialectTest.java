package com.fr.dp.datasource.dialect.column;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The server time zone that SQL Server writers take from the connection URL.
 */
class SqlServer2012ColumnDialectTest {

    @Test
    void plusSignOfTheZoneOffsetIsKept() {
        String url = "jdbc:sqlserver://127.0.0.1:1433;databaseName=db;serverTimezone=GMT+8;user=sa";
        assertEquals("GMT+8", new SqlServer2012ColumnDialect().getPropertiesFromUrl(url).get("serverTimezone"));
    }
}
