/*
 * Maps JDBC type codes to StarRocks type templates, overriding only initMapper and leaving readers
 * and writers to AbstractMysqlDefinition. TIME, the binary and large-object codes, ARRAY, STRUCT,
 * JAVA_OBJECT, SQLXML and OTHER all map to string. Character codes carry bounds of 0, 1, 255,
 * 65535 or 16777215 next to char, varchar or string templates. Numeric codes use decimal templates
 * with $p and $s.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.third.guava.collect.ImmutableMap;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StarRocksDefinition extends AbstractMysqlDefinition {

    @Override
    void initMapper() {
        // groupingBy keeps each type's entries in listed order for ColumnMapper.of. DATE arrives
        // as date (bound 0), smallint (bound 4), then date (no bound). NUMERIC arrives as
        // decimal(10,0) (bound 0), decimal($p,$s) (bound 38), then decimal(38,$s) (no bound).
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, "boolean"),
                ColumnDefinition.of(Types.BOOLEAN, "boolean"),
                ColumnDefinition.of(Types.TINYINT, "tinyint"),
                ColumnDefinition.of(Types.SMALLINT, "smallint"),
                ColumnDefinition.of(Types.INTEGER, "int"),
                ColumnDefinition.of(Types.BIGINT, "bigint"),
                ColumnDefinition.of(Types.FLOAT, "float"),
                ColumnDefinition.of(Types.REAL, "float"),
                ColumnDefinition.of(Types.DOUBLE, "double"),
                ColumnDefinition.of(Types.NUMERIC, 0, "decimal(10,0)"),
                ColumnDefinition.of(Types.NUMERIC, 38, "decimal($p,$s)"),
                ColumnDefinition.of(Types.NUMERIC, "decimal(38,$s)"),
                ColumnDefinition.of(Types.DECIMAL, 0, "decimal(10,0)"),
                ColumnDefinition.of(Types.DECIMAL, 38, "decimal($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL, "decimal(38,$s)"),
                ColumnDefinition.of(Types.DATE, 0, "date"),
                ColumnDefinition.of(Types.DATE, 4, "smallint"),
                ColumnDefinition.of(Types.DATE, "date"),
                ColumnDefinition.of(Types.TIME, "string"),
                ColumnDefinition.of(Types.TIMESTAMP, "datetime"),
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
                ColumnDefinition.of(Types.NCHAR, 1, "char(1)"),
                ColumnDefinition.of(Types.NCHAR, 255, "char($l)"),
                ColumnDefinition.of(Types.NCHAR, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, 0, "string"),
                ColumnDefinition.of(Types.VARCHAR, 65535, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, 16777215, "string"),
                ColumnDefinition.of(Types.VARCHAR, "string"),
                ColumnDefinition.of(Types.NVARCHAR, 65535, "varchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR, 16777215, "string"),
                ColumnDefinition.of(Types.NVARCHAR, "string"),
                ColumnDefinition.of(Types.LONGVARCHAR, 65535, "string"),
                ColumnDefinition.of(Types.LONGVARCHAR, 16777215, "string"),
                ColumnDefinition.of(Types.LONGVARCHAR, "string"),
                ColumnDefinition.of(Types.LONGNVARCHAR, 65535, "string"),
                ColumnDefinition.of(Types.LONGNVARCHAR, 16777215, "string"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "string")
        ).collect(Collectors.groupingBy(ColumnDefinition::getType));
        // Keys are unique after grouping, so ImmutableMap.Builder.build cannot fail on a duplicate
        // key.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        // Replaces the inherited map; a code not listed above, such as Types.NULL, gets no mapper
        // from this table.
        this.map = builder.build();
    }

}
