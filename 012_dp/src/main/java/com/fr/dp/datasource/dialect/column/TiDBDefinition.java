/*
 * Supplies the TiDB mapping from JDBC type codes to column type templates and adds a REAL reader
 * on top of the MySQL-family functions. initMapper lists the definitions, groups them per type
 * code in listed order and stores one ColumnMapper per code in the inherited map field.
 * initFunction runs the parent's registrations before its own, so the REAL reader is added after
 * whatever the parent set up.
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
 * tiDB 字段类型定义
 *
 */
public class TiDBDefinition extends AbstractMysqlDefinition {

    /**
     * Assigns a new immutable map, so any earlier contents of map are dropped rather than merged.
     */
    @Override
    void initMapper() {
        // Within each type the numbered entries rise before the one without a number. VARBINARY
        // steps through 255 tinyblob, 65535 blob and 16777215 mediumblob before longblob, and
        // VARCHAR goes 0 longtext, 21845 varchar($l), 16777215 mediumtext, then longtext. Some
        // numbers pick a fixed name: DATE with 4 gives year, and CHAR with 0 gives text. NUMERIC
        // and DECIMAL share one pattern: 0 gives decimal(64,30), the pair 64, 30 gives
        // decimal($p,$s), and the fallback is decimal(64,$s).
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
                ColumnDefinition.of(Types.NUMERIC, "decimal(64,$s)"),
                ColumnDefinition.of(Types.DECIMAL, 0, "decimal(64,30)"),
                ColumnDefinition.of(Types.DECIMAL, 64, 30, "decimal($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL, "decimal(64,$s)"),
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
                ColumnDefinition.of(Types.JAVA_OBJECT, "json"),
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
                ColumnDefinition.of(Types.VARCHAR, 21845, "varchar($l)"),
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

        // The builder gets exactly one ColumnMapper per type code, because groupingBy has already
        // merged all entries for a code.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();

        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));

        this.map = builder.build();
    }

    /**
     * REAL is read with getString and the text is handed to DoubleColumn. The lambda can throw
     * SQLException, so it is passed through rethrowColumnF before registration. REAL also maps to
     * float in initMapper.
     */
    @Override
    protected void initFunction() throws SQLException {
        // The parent's readers and writers are registered before the REAL reader below.
        super.initFunction();
        // REAL values are read as strings into a DoubleColumn
        registerReaderFunction(LambdaWrapper.rethrowColumnF((ResultSet rs, Integer index, DPMetaColumn meta) -> new DoubleColumn(rs.getString(index))), Types.REAL);
    }
}
