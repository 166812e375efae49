/*
 * Declares the column type chosen for each JDBC type in this dialect, grouped by JDBC type into an
 * immutable map of ColumnMapper objects held in the parent's map field. TIME, binary, LOB and
 * structured types, NVARCHAR, LONGVARCHAR, LONGNVARCHAR and the plain VARCHAR entry fall back to
 * varchar(255), while NCHAR alone maps to string. Unlisted JDBC types such as TIME_WITH_TIMEZONE
 * get no map key.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.third.guava.collect.ImmutableMap;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Doris数据库类型映射
 *
 */
public class DorisDefinition extends AbstractMysqlDefinition {


    /**
     * NUMERIC and DECIMAL carry three entries: 0 giving decimal(9,0), 27 with 9, and a plain fixed
     * decimal(27,9). groupingBy on a sequential stream keeps this written order within each type's
     * list passed to ColumnMapper.of.
     */
    @Override
    void initMapper() {
        // CHAR maps 0 to varchar(255), 1 to char(1) and its plain entry to varchar($l), and
        // VARCHAR maps 0 to varchar(255) and 65535 to varchar($l).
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
                ColumnDefinition.of(Types.NUMERIC,0,"decimal(9,0)"),
                // 精度范围 [1,27]
                ColumnDefinition.of(Types.NUMERIC,27,9,"decimal($p,$s)"),
                // default precision is 27 and scale is 9
                ColumnDefinition.of(Types.NUMERIC,"decimal(27,9)"),
                ColumnDefinition.of(Types.DECIMAL,0,"decimal(9,0)"),
                // 精度范围 [1,27]
                ColumnDefinition.of(Types.DECIMAL,27,9,"decimal($p,$s)"),
                // default precision is 27 and scale is 9
                ColumnDefinition.of(Types.DECIMAL,"decimal(27,9)"),
                ColumnDefinition.of(Types.DATE, "date"),
                ColumnDefinition.of(Types.TIMESTAMP, "datetime"),
                ColumnDefinition.of(Types.TIME, "varchar(255)"),
                ColumnDefinition.of(Types.TIMESTAMP_WITH_TIMEZONE, "datetime"),
                ColumnDefinition.of(Types.BINARY, "varchar(255)"),
                ColumnDefinition.of(Types.VARBINARY, "varchar(255)"),
                ColumnDefinition.of(Types.LONGVARBINARY, "varchar(255)"),
                ColumnDefinition.of(Types.BLOB, "varchar(255)"),
                ColumnDefinition.of(Types.ARRAY, "varchar(255)"),
                ColumnDefinition.of(Types.STRUCT, "varchar(255)"),
                ColumnDefinition.of(Types.JAVA_OBJECT, "varchar(255)"),
                ColumnDefinition.of(Types.SQLXML, "varchar(255)"),
                ColumnDefinition.of(Types.OTHER, "varchar(255)"),
                ColumnDefinition.of(Types.CLOB, "varchar(255)"),
                ColumnDefinition.of(Types.NCLOB, "varchar(255)"),
                ColumnDefinition.of(Types.CHAR, 0, "varchar(255)"),
                ColumnDefinition.of(Types.CHAR, 1, "char(1)"),
                ColumnDefinition.of(Types.CHAR, "varchar($l)"),
                ColumnDefinition.of(Types.NCHAR, "string"),
                // 最大长度 65535
                ColumnDefinition.of(Types.VARCHAR, 0, "varchar(255)"),
                ColumnDefinition.of(Types.VARCHAR, 65535, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, "varchar(255)"),
                ColumnDefinition.of(Types.NVARCHAR, "varchar(255)"),
                ColumnDefinition.of(Types.LONGVARCHAR, "varchar(255)"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "varchar(255)")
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
