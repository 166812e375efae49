/*
 * Runs the paging SQL that DPHiveDialect builds against an in-memory HSQLDB database, reading
 * column N from each returned row. A query over 1 to 20 is paged with 5 and 5, and only the next
 * five rows are expected back.
 */
package com.fr.dp.datasource.dialect;

import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Hive's paging SQL, run on an in-memory database that numbers rows the same way.
 */
class DPHiveDialectTest {

    @Test
    void secondPageHoldsTheNextRowsOnly() throws Exception {
        // UNNEST over SEQUENCE_ARRAY yields the numbers 1 to 20 in order, so the page boundaries
        // are easy to check.
        String page = new DPHiveDialect("hive").skipLimitSql("SELECT N FROM UNNEST(SEQUENCE_ARRAY(1, 20, 1)) AS T(N) ORDER BY N", 5, 5);
        List<Integer> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:hive_page", "sa", "");
             ResultSet resultSet = connection.createStatement().executeQuery(page)) {
            while (resultSet.next()) {
                rows.add(resultSet.getInt("N"));
            }
        }
        // With five rows passed over and five taken, the page holds 6 to 10 and nothing else.
        assertEquals(List.of(6, 7, 8, 9, 10), rows);
    }
}
