/*
 * Supplies the GaussDB type table for the PostgreSQL-family base definition. initMapper lists
 * template entries per JDBC type code, groups them by code in the order written, wraps each group
 * in a ColumnMapper and writes the resulting immutable map to the inherited map field.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.third.guava.collect.ImmutableMap;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GaussDbDefinition extends AbstractPostgresDefinition {

    /**
     * BIT and the character codes share one pattern: a numbered entry of 80 * 1024 * 1024 / 8,
     * which is 10485760, uses bit($l), char($l) or varchar($l), while character length 0 and the
     * unnumbered fallback give text and BIT falls back to bytea.
     */
    void initMapper() {
        // Both numbered NUMERIC entries use plain numeric and pass two extra boolean flags that
        // ColumnDefinition handles; DECIMAL has only a 0 entry with numeric(64,30) and a
        // numeric($p,$s) fallback. JAVA_OBJECT maps to json and SQLXML to xml.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, 1, "bit"),
                ColumnDefinition.of(Types.BIT, 80 * 1024 * 1024 / 8, "bit($l)"),
                ColumnDefinition.of(Types.BIT, "bytea"),
                ColumnDefinition.of(Types.BOOLEAN, "boolean"),
                ColumnDefinition.of(Types.CHAR, 0, "text"),
                ColumnDefinition.of(Types.CHAR, 80 * 1024 * 1024 / 8, "char($l)"),
                ColumnDefinition.of(Types.CHAR, "text"),
                ColumnDefinition.of(Types.NCHAR, 0, "text"),
                ColumnDefinition.of(Types.NCHAR, 80 * 1024 * 1024 / 8, "char($l)"),
                ColumnDefinition.of(Types.NCHAR, "text"),
                ColumnDefinition.of(Types.VARCHAR, 0, "text"),
                ColumnDefinition.of(Types.VARCHAR, 80 * 1024 * 1024 / 8, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, "text"),
                ColumnDefinition.of(Types.NVARCHAR, 0, "text"),
                ColumnDefinition.of(Types.NVARCHAR, 80 * 1024 * 1024 / 8, "varchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR, "text"),
                ColumnDefinition.of(Types.LONGVARCHAR, "text"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "text"),
                ColumnDefinition.of(Types.CLOB, "text"),
                ColumnDefinition.of(Types.NCLOB, "text"),
                ColumnDefinition.of(Types.TINYINT, "smallint"),
                ColumnDefinition.of(Types.SMALLINT, "smallint"),
                ColumnDefinition.of(Types.INTEGER, "integer"),
                ColumnDefinition.of(Types.BIGINT, "bigint"),
                ColumnDefinition.of(Types.FLOAT, "real"),
                ColumnDefinition.of(Types.REAL, "real"),
                ColumnDefinition.of(Types.DOUBLE, "double precision"),
                ColumnDefinition.of(Types.NUMERIC, 0, 0, "numeric", true, true),
                ColumnDefinition.of(Types.NUMERIC, 126, -127, "numeric", false, true),
                ColumnDefinition.of(Types.NUMERIC, "numeric($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL, 0, "numeric(64,30)"),
                ColumnDefinition.of(Types.DECIMAL, "numeric($p,$s)"),
                ColumnDefinition.of(Types.DATE, "date"),
                ColumnDefinition.of(Types.TIME, "time"),
                ColumnDefinition.of(Types.TIMESTAMP, "timestamp"),
                ColumnDefinition.of(Types.BINARY, "bytea"),
                ColumnDefinition.of(Types.VARBINARY, "bytea"),
                ColumnDefinition.of(Types.LONGVARBINARY, "bytea"),
                ColumnDefinition.of(Types.BLOB, "bytea"),
                ColumnDefinition.of(Types.OTHER, "bytea"),
                ColumnDefinition.of(Types.ARRAY, "text"),
                ColumnDefinition.of(Types.STRUCT, "text"),
                ColumnDefinition.of(Types.JAVA_OBJECT, "json"),
                ColumnDefinition.of(Types.SQLXML, "xml"),

                // -99、-100 为 money、uuid 使用的自定义类型码
                ColumnDefinition.of(-99, "money"),
                ColumnDefinition.of(-100, "uuid")
        ).collect(Collectors.groupingBy(ColumnDefinition::getType));

        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        // super.map is the same inherited field that the other definitions set through this.map;
        // the class declares no map of its own.
        super.map = builder.build();
    }
}
