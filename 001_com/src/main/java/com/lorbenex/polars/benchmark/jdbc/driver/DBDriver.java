/*
 * Backend contract: open a connection, load one table's data, and name the create-table script.
 */
package com.lorbenex.polars.benchmark.jdbc.driver;

import java.sql.Connection;

public interface DBDriver {
    Connection createConnection() throws Exception;
    void importData(Connection connection, String tableName, String dataPath);
    default String getCreateTableSqlFileName(){
        return "CreateTablesNoPrimKey.sql";
    }
}
