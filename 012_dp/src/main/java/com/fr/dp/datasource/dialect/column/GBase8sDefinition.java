/*
 * Maps JDBC type codes to GBase 8s column type templates and adds no reader or writer functions.
 * initMapper groups the template entries by type code in the order written, wraps each group in a
 * ColumnMapper and stores the resulting immutable map in the inherited map field; initFunction
 * does nothing.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.third.guava.collect.ImmutableMap;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GBase8sDefinition extends AbstractDefinition {

    /**
     * BIT, BINARY, VARBINARY, LONGVARBINARY, OTHER, JAVA_OBJECT and SQLXML all map to byte, while
     * BLOB keeps blob and CLOB and NCLOB map to clob.
     */
    protected void initMapper() {
        // For SMALLINT the numbered entries 0 and 5 keep smallint and the unnumbered fallback is
        // integer; for INTEGER, 0 and 10 keep integer and the fallback is bigint. DOUBLE shares
        // float with FLOAT and REAL, and TINYINT maps to smallint.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, "byte"),
                ColumnDefinition.of(Types.BOOLEAN, "boolean"),
                ColumnDefinition.of(Types.TINYINT, "smallint"),
                ColumnDefinition.of(Types.SMALLINT, 0, "smallint"),
                ColumnDefinition.of(Types.SMALLINT, 5, "smallint"),
                ColumnDefinition.of(Types.SMALLINT, "integer"),
                ColumnDefinition.of(Types.INTEGER, 0, "integer"),
                ColumnDefinition.of(Types.INTEGER, 10, "integer"),
                ColumnDefinition.of(Types.INTEGER, "bigint"),
                ColumnDefinition.of(Types.BIGINT, "bigint"),
                ColumnDefinition.of(Types.FLOAT, "float"),
                ColumnDefinition.of(Types.REAL, "float"),
                ColumnDefinition.of(Types.DOUBLE, "float"),
                ColumnDefinition.of(Types.NUMERIC, 0, "decimal(32,16)"),
                ColumnDefinition.of(Types.NUMERIC, 32, 32, "decimal($p,$s)"),
                ColumnDefinition.of(Types.NUMERIC, "decimal(32,16)"),
                ColumnDefinition.of(Types.DECIMAL, 0, "decimal(32,16)"),
                ColumnDefinition.of(Types.DECIMAL, 32, 32, "decimal($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL, "decimal(32,16)"),
                ColumnDefinition.of(Types.DATE, "date"),
                ColumnDefinition.of(Types.TIME, "datetime hour to second"),
                ColumnDefinition.of(Types.TIMESTAMP, "datetime year to fraction"),
                ColumnDefinition.of(Types.BINARY, "byte"),
                ColumnDefinition.of(Types.VARBINARY, "byte"),
                ColumnDefinition.of(Types.LONGVARBINARY, "byte"),
                ColumnDefinition.of(Types.BLOB, "blob"),
                ColumnDefinition.of(Types.ARRAY, "text"),
                ColumnDefinition.of(Types.STRUCT, "text"),
                ColumnDefinition.of(Types.OTHER, "byte"),
                ColumnDefinition.of(Types.JAVA_OBJECT, "byte"),
                ColumnDefinition.of(Types.SQLXML, "byte"),
                ColumnDefinition.of(Types.CLOB, "clob"),
                ColumnDefinition.of(Types.NCLOB, "clob"),
                ColumnDefinition.of(Types.CHAR, 0, "char(1)"),
                ColumnDefinition.of(Types.CHAR, 32767, "char($l)"),
                ColumnDefinition.of(Types.CHAR, "text"),
                ColumnDefinition.of(Types.NCHAR, 0, "nchar(1)"),
                ColumnDefinition.of(Types.NCHAR, 32767, "nchar($l)"),
                ColumnDefinition.of(Types.NCHAR, "text"),
                ColumnDefinition.of(Types.VARCHAR, 32765, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, "text"),
                ColumnDefinition.of(Types.NVARCHAR, 32765, "nvarchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR, "text"),
                ColumnDefinition.of(Types.LONGVARCHAR, "text"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "text")
        ).collect(Collectors.groupingBy(ColumnDefinition::getType));

        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        // One ColumnMapper per distinct type code; no duplicate key can reach the builder because
        // keys come from groupingBy.
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        // The immutable map cannot be altered afterwards, so the table is fixed once initMapper
        // returns.
        this.map = builder.build();
    }

    /**
     * Registers no reader or writer functions and does not call a parent version.
     */
    void initFunction() throws SQLException {

    }
}
