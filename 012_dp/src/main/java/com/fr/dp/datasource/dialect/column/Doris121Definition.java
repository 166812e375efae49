/*
 * Declares the column type chosen for each JDBC type in this dialect, grouped by JDBC type into an
 * immutable map of ColumnMapper objects held in the parent's map field. Decimals switch to
 * decimalv3 for the 38 entry and the plain fallback, and binary, LOB, structured and TIME values
 * become string. Unlisted JDBC types such as TIME_WITH_TIMEZONE get no map key.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.third.guava.collect.ImmutableMap;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Doris121数据库类型映射
 *
 */
public class Doris121Definition extends AbstractMysqlDefinition {


    /**
     * NUMERIC and DECIMAL carry four entries: 0 giving decimal(27,9), 27 with 9, 38, and a plain
     * one. VARCHAR carries 0, 65535, 16777215 and a plain one. groupingBy on a sequential stream
     * keeps this written order within each type's list passed to ColumnMapper.of.
     */
    @Override
    void initMapper() {
        // CHAR maps 0 to string, 1 to char(1), 255 to char($l) and its plain entry to varchar($l),
        // while NCHAR only has string.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, "boolean"),
                ColumnDefinition.of(Types.BOOLEAN, "boolean"),
                ColumnDefinition.of(Types.TINYINT, "tinyint"),
                ColumnDefinition.of(Types.SMALLINT, "smallint"),
                ColumnDefinition.of(Types.INTEGER, "int"),
                ColumnDefinition.of(Types.BIGINT, "bigint"),
                ColumnDefinition.of(Types.REAL, "float"),
                ColumnDefinition.of(Types.FLOAT, "float"),
                ColumnDefinition.of(Types.DOUBLE, "double"),
                ColumnDefinition.of(Types.NUMERIC,0,"decimal(27,9)"),
                // 精度范围 [1,27]
                ColumnDefinition.of(Types.NUMERIC,27,9,"decimal($p,$s)"),
                ColumnDefinition.of(Types.NUMERIC,38,"decimalv3($p,$s)"),
                ColumnDefinition.of(Types.NUMERIC,"decimalv3(38,$s)"),
                ColumnDefinition.of(Types.DECIMAL,0,"decimal(27,9)"),
                // 精度范围 [1,27]
                ColumnDefinition.of(Types.DECIMAL,27,9,"decimal($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL,38,"decimalv3($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL,"decimalv3(38,$s)"),
                ColumnDefinition.of(Types.DATE, "date"),
                ColumnDefinition.of(Types.TIMESTAMP, "datetime"),
                ColumnDefinition.of(Types.TIME, "string"),
                ColumnDefinition.of(Types.TIMESTAMP_WITH_TIMEZONE, "datetime"),
                ColumnDefinition.of(Types.BINARY, "string"),
                ColumnDefinition.of(Types.VARBINARY, "string"),
                ColumnDefinition.of(Types.LONGVARBINARY, "string"),
                ColumnDefinition.of(Types.BLOB, "string"),
                ColumnDefinition.of(Types.ARRAY, "string"),
                ColumnDefinition.of(Types.STRUCT, "string"),
                ColumnDefinition.of(Types.JAVA_OBJECT, "string"),
                ColumnDefinition.of(Types.SQLXML, "string"),
                ColumnDefinition.of(Types.OTHER, "string"),
                ColumnDefinition.of(Types.CLOB, "string"),
                ColumnDefinition.of(Types.NCLOB, "string"),
                ColumnDefinition.of(Types.CHAR, 0, "string"),
                ColumnDefinition.of(Types.CHAR, 1, "char(1)"),
                ColumnDefinition.of(Types.CHAR, 255, "char($l)"),
                ColumnDefinition.of(Types.CHAR, "varchar($l)"),
                ColumnDefinition.of(Types.NCHAR, "string"),
                // 最大长度 65535
                ColumnDefinition.of(Types.VARCHAR, 0, "string"),
                ColumnDefinition.of(Types.VARCHAR, 65535, "varchar($l)"),
                // 最大长度是16777215
                ColumnDefinition.of(Types.VARCHAR, 16777215, "string"),
                ColumnDefinition.of(Types.VARCHAR, "string"),
                ColumnDefinition.of(Types.NVARCHAR, "string"),
                ColumnDefinition.of(Types.LONGVARCHAR, "string"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "string")
        )
                .collect(Collectors.groupingBy(ColumnDefinition::getType));

        // groupingBy keys are distinct, so the builder never receives a duplicate key, which would
        // make build() throw.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v))
        );
        // Overwrites the inherited map with the frozen result.
        super.map = builder.build();
    }
}
