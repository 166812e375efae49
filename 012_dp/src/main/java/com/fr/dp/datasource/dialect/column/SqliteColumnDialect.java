/*
 * SQLite column dialect whose type mapping and DATE reader come from SqliteDefinition.
 */
package com.fr.dp.datasource.dialect.column;

public class SqliteColumnDialect extends AbstractColumnDialect {
    public SqliteColumnDialect() {
        this.definition = new SqliteDefinition();
    }
}
