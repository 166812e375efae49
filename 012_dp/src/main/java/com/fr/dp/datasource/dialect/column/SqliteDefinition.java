/*
 * Maps JDBC type codes onto SQLite storage names and registers a DATE reader. initMapper gives
 * each type exactly one entry. Integer and boolean types become INTEGER, floating and decimal
 * types become REAL, and character, date, time and structured types become TEXT. Binary, BIT and
 * OTHER types become BLOB. initFunction parses dates that are stored as text.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SqliteDefinition extends AbstractDefinition {
    @Override
    void initMapper() {

        // No entry here carries a size, so each JDBC type's group holds exactly one definition.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, "BLOB"),
                //true 和 false 在 SQLite 中被存储为整数值 1 和 0
                ColumnDefinition.of(Types.BOOLEAN, "INTEGER"),
                //all Integer to INTEGER
                ColumnDefinition.of(Types.TINYINT,  "INTEGER"),
                ColumnDefinition.of(Types.SMALLINT, "INTEGER"),
                ColumnDefinition.of(Types.INTEGER,  "INTEGER"),
                ColumnDefinition.of(Types.BIGINT,   "INTEGER"),

                ColumnDefinition.of(Types.FLOAT, "REAL"),
                ColumnDefinition.of(Types.REAL, "REAL"),
                ColumnDefinition.of(Types.DOUBLE, "REAL"),

                ColumnDefinition.of(Types.DECIMAL, "REAL"),
                ColumnDefinition.of(100, "REAL"),
                ColumnDefinition.of(101, "REAL"),
                ColumnDefinition.of(Types.NUMERIC, "REAL"),

                ColumnDefinition.of(Types.DATE, "TEXT"),
                ColumnDefinition.of(Types.TIME, "TEXT"),
                ColumnDefinition.of(Types.TIMESTAMP, "TEXT"),

                ColumnDefinition.of(Types.BINARY, "BLOB"),
                ColumnDefinition.of(Types.VARBINARY, "BLOB"),
                ColumnDefinition.of(Types.LONGVARBINARY, "BLOB"),
                ColumnDefinition.of(Types.BLOB, "BLOB"),
                ColumnDefinition.of(Types.OTHER, "BLOB"),
                ColumnDefinition.of(Types.JAVA_OBJECT, "TEXT"),
                ColumnDefinition.of(Types.SQLXML, "TEXT"),
                ColumnDefinition.of(Types.CLOB, "TEXT"),
                ColumnDefinition.of(Types.NCLOB, "TEXT"),
                ColumnDefinition.of(Types.CHAR, "TEXT"),
                ColumnDefinition.of(Types.NCHAR, "TEXT"),
                ColumnDefinition.of(Types.VARCHAR, "TEXT"),
                ColumnDefinition.of(Types.NVARCHAR, "TEXT"),
                ColumnDefinition.of(Types.LONGVARCHAR, "TEXT"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "TEXT"),

                ColumnDefinition.of(Types.ARRAY, "TEXT"),
                ColumnDefinition.of(Types.STRUCT, "TEXT")


        ).collect(Collectors.groupingBy(ColumnDefinition::getType));

        // Keys from groupingBy are unique, so the builder never sees a duplicate. The immutable
        // result replaces super.map.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        super.map = builder.build();
    }

    /**
     * Only DATE gets a custom reader here. TIME and TIMESTAMP, also mapped to TEXT, are not given
     * one.
     */
    @Override
    void initFunction() throws SQLException {
        // java.sql.Date.valueOf 需要 年-月-日 格式
        registerReaderFunction(LambdaWrapper.rethrowColumnF((ResultSet rs, Integer i, DPMetaColumn d) -> {
            // A SQL NULL reads as a null string and produces a DateColumn holding null. Text that
            // carries a time part or any other format makes Date.valueOf throw
            // IllegalArgumentException.
            String value = rs.getString(i);
            return  new DateColumn(value == null ? null : Date.valueOf(value));
        }), Types.DATE);
    }
}
