/*
 * Supplies the rule table that turns JDBC type codes, plus a size and for decimals a scale, into
 * MySQL column definitions, and registers a text-based reader for REAL values. initMapper groups
 * the rules by code into one ColumnMapper each and stores them in the inherited map field.
 * initFunction extends the superclass's readers. JAVA_OBJECT maps to longtext here, the single
 * rule that differs from Mysql578Definition.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Entries for one type code go from the smallest bound to the largest and end with an unbounded
 * fallback. For example, BINARY lists 255, 65535 and 16777215 and then longblob. $l, $p and $s are
 * the length, precision and scale placeholders.
 */
public class Mysql57Definition extends AbstractMysqlDefinition {
    @Override
    void initMapper() {
        // The lists produced by groupingBy keep stream order, so each code's rules reach
        // ColumnMapper.of exactly as written. Reordering the rules of one code changes what the
        // mapper receives.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
            ColumnDefinition.of(Types.BIT, 1, "bit"),
            ColumnDefinition.of(Types.BIT, 64, "bit($l)"),
            ColumnDefinition.of(Types.BIT, "blob"),
            ColumnDefinition.of(Types.BOOLEAN, "bit"),
            ColumnDefinition.of(Types.TINYINT, 1, "tinyint($l)"),
            ColumnDefinition.of(Types.TINYINT, "tinyint"),
            ColumnDefinition.of(Types.SMALLINT, "smallint"),
            ColumnDefinition.of(Types.INTEGER, "int"),
            ColumnDefinition.of(Types.BIGINT, "bigint"),
            ColumnDefinition.of(Types.FLOAT, "float"),
            ColumnDefinition.of(Types.REAL, "float"),
            ColumnDefinition.of(Types.DOUBLE, "double"),
            ColumnDefinition.of(Types.NUMERIC, 0, "decimal(64,30)"),
            ColumnDefinition.of(Types.NUMERIC, 64, 30, "decimal($p,$s)"),
            ColumnDefinition.of(Types.NUMERIC, Integer.MAX_VALUE, 30, "decimal(64,$s)"),
            ColumnDefinition.of(Types.NUMERIC, "decimal(64,30)"),
            ColumnDefinition.of(Types.DECIMAL, 0, "decimal(64,30)"),
            ColumnDefinition.of(Types.DECIMAL, 64, 30, "decimal($p,$s)"),
            ColumnDefinition.of(Types.DECIMAL, Integer.MAX_VALUE, 30, "decimal(64,$s)"),
            ColumnDefinition.of(Types.DECIMAL, "decimal(64,30)"),
            ColumnDefinition.of(Types.DATE, 0, "date"),
            ColumnDefinition.of(Types.DATE, 4, "year"),
            ColumnDefinition.of(Types.DATE, "date"),
            ColumnDefinition.of(Types.TIME, "time"),
            ColumnDefinition.of(Types.TIMESTAMP, "timestamp"),
            ColumnDefinition.of(Types.TIMESTAMP_WITH_TIMEZONE, "timestamp"),
            ColumnDefinition.of(Types.BINARY, 255, "binary($l)"),
            ColumnDefinition.of(Types.BINARY, 65535, "blob"),
            ColumnDefinition.of(Types.BINARY, 16777215, "mediumblob"),
            ColumnDefinition.of(Types.BINARY, "longblob"),
            ColumnDefinition.of(Types.VARBINARY, 255, "tinyblob"),
            ColumnDefinition.of(Types.VARBINARY, 65535, "blob"),
            ColumnDefinition.of(Types.VARBINARY, 16777215, "mediumblob"),
            ColumnDefinition.of(Types.VARBINARY, "longblob"),
            ColumnDefinition.of(Types.LONGVARBINARY, 65535, "blob"),
            ColumnDefinition.of(Types.LONGVARBINARY, 16777215, "mediumblob"),
            ColumnDefinition.of(Types.LONGVARBINARY, "longblob"),
            ColumnDefinition.of(Types.BLOB, 65535, "blob"),
            ColumnDefinition.of(Types.BLOB, 16777215, "mediumblob"),
            ColumnDefinition.of(Types.BLOB, "longblob"),
            ColumnDefinition.of(Types.ARRAY, "longtext"),
            ColumnDefinition.of(Types.STRUCT, "longtext"),
            ColumnDefinition.of(Types.OTHER, "longblob"),
            ColumnDefinition.of(Types.JAVA_OBJECT, "longtext"),
            ColumnDefinition.of(Types.SQLXML, "longtext"),
            ColumnDefinition.of(Types.CLOB, "longtext"),
            ColumnDefinition.of(Types.NCLOB, "longtext"),
            ColumnDefinition.of(Types.CHAR, 0, "text"),
            ColumnDefinition.of(Types.CHAR, 1, "char(1)"),
            ColumnDefinition.of(Types.CHAR, 255, "char($l)"),
            ColumnDefinition.of(Types.CHAR, "varchar($l)"),
            ColumnDefinition.of(Types.NCHAR, 1, "char(1)"),
            ColumnDefinition.of(Types.NCHAR, 255, "char($l)"),
            ColumnDefinition.of(Types.NCHAR, "varchar($l)"),
            ColumnDefinition.of(Types.VARCHAR, 0, "longtext"),
            ColumnDefinition.of(Types.VARCHAR, 65535, "varchar($l)"),
            ColumnDefinition.of(Types.VARCHAR, 16777215, "mediumtext"),
            ColumnDefinition.of(Types.VARCHAR, "longtext"),
            ColumnDefinition.of(Types.NVARCHAR, 65535, "varchar($l)"),
            ColumnDefinition.of(Types.NVARCHAR, 16777215, "mediumtext"),
            ColumnDefinition.of(Types.NVARCHAR, "longtext"),
            ColumnDefinition.of(Types.LONGVARCHAR, 65535, "text"),
            ColumnDefinition.of(Types.LONGVARCHAR, 16777215, "mediumtext"),
            ColumnDefinition.of(Types.LONGVARCHAR, "longtext"),
            ColumnDefinition.of(Types.LONGNVARCHAR, 65535, "text"),
            ColumnDefinition.of(Types.LONGNVARCHAR, 16777215, "mediumtext"),
            ColumnDefinition.of(Types.LONGNVARCHAR, "longtext")
        ).collect(Collectors.groupingBy(ColumnDefinition::getType));
        // Immutable map, so the finished table cannot be altered afterwards.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        // Each code key comes from groupingBy only once, which keeps Guava's builder from failing
        // on duplicate keys at build time.
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        // Swaps the inherited map field for the completed per-code table.
        this.map = builder.build();
    }

    @Override
    protected void initFunction() throws SQLException {
        // The superclass readers are set up first, and the REAL reader is registered after them.
        super.initFunction();
        // A REAL value is read as a string through getString and wrapped in DoubleColumn, not
        // fetched with getFloat. rethrowColumnF adapts the lambda because getString declares
        // SQLException.
        registerReaderFunction(LambdaWrapper.rethrowColumnF(
                (ResultSet resultSet, Integer index, DPMetaColumn column) ->
                        new DoubleColumn(
                                resultSet.getString(index)
                        )
                ), Types.REAL
        );
    }

}
