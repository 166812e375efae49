/*
 * Maps JDBC type codes to GBase 8a column type templates and adds a custom TINYINT writer on top
 * of the MySQL-family base definition. initMapper groups the template entries by type code, wraps
 * each group in a ColumnMapper and stores an immutable map in the inherited map field.
 * initFunction first runs the parent's registration and then adds a writer that binds TINYINT
 * values as the integers 0 or 1, or as a narrowed long.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Keeps the parent's behavior apart from supplying its own type table and one extra writer.
 */
public class GBase8aDefinition extends AbstractMysqlDefinition {

    /**
     * Every type that has numbered entries lists them in ascending order and ends with one
     * unnumbered entry; types with a single template have only the unnumbered one.
     */
    protected void initMapper() {
        // groupingBy puts each code's entries into a list that keeps the order written here, so
        // ColumnMapper.of receives them from smallest number to the unnumbered fallback. The
        // divisions are integer divisions: 32767 / 3 is 10922 and 16777215 / 3 is 5592405. FLOAT
        // and REAL share float.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, 1, "binary"),
                ColumnDefinition.of(Types.BIT, "binary($p)"),
                ColumnDefinition.of(Types.BOOLEAN, "boolean"),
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
                ColumnDefinition.of(Types.BINARY, 255, "binary($l)"),
                ColumnDefinition.of(Types.BINARY, 32767, "blob"),
                ColumnDefinition.of(Types.BINARY, 16777215, "mediumblob"),
                ColumnDefinition.of(Types.BINARY, "longblob"),
                ColumnDefinition.of(Types.VARBINARY, 255, "tinyblob"),
                ColumnDefinition.of(Types.VARBINARY, 32767, "blob"),
                ColumnDefinition.of(Types.VARBINARY, 16777215, "mediumblob"),
                ColumnDefinition.of(Types.VARBINARY, "longblob"),
                ColumnDefinition.of(Types.LONGVARBINARY, 32767, "blob"),
                ColumnDefinition.of(Types.LONGVARBINARY, 16777215, "mediumblob"),
                ColumnDefinition.of(Types.LONGVARBINARY, "longblob"),
                ColumnDefinition.of(Types.BLOB, 32767, "blob"),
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
                ColumnDefinition.of(Types.VARCHAR, 32767 / 3, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, 16777215 / 3, "mediumtext"),
                ColumnDefinition.of(Types.VARCHAR, "longtext"),
                ColumnDefinition.of(Types.NVARCHAR, 32767 / 3, "varchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR, 16777215 / 3, "mediumtext"),
                ColumnDefinition.of(Types.NVARCHAR, "longtext"),
                ColumnDefinition.of(Types.LONGVARCHAR, 32767 / 3, "text"),
                ColumnDefinition.of(Types.LONGVARCHAR, 16777215 / 3, "mediumtext"),
                ColumnDefinition.of(Types.LONGVARCHAR, "longtext"),
                ColumnDefinition.of(Types.LONGNVARCHAR, 32767 / 3, "text"),
                ColumnDefinition.of(Types.LONGNVARCHAR, 16777215 / 3, "mediumtext"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "longtext")
        ).collect(Collectors.groupingBy(ColumnDefinition::getType));

        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        // Keys come from groupingBy, so each code is put exactly once and the builder sees no
        // duplicate key.
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        // The built map cannot be changed later, so supporting a new type means adding an entry to
        // the stream above.
        this.map = builder.build();
    }

    @Override
    protected void initFunction() throws SQLException {
        // The parent's functions are registered first and the TINYINT writer is added after them;
        // how a second registration for the same code is treated is decided by
        // registerWriterFunction.
        super.initFunction();
        // tinyint is written as 0/1
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, meta, column) -> {
            PreparedStatement p = statement;
            Integer i = index;
            Column c = column;
            // Booleans are bound as 1 or 0, so true becomes 1.
            if (c instanceof BoolColumn) {
                p.setInt(i, c.asBoolean() ? 1 : 0);
            } else if (c instanceof LongColumn) {
                // Long values are narrowed with intValue, so 5L is bound as 5.
                p.setInt(i, c.asLong().intValue());
            } else {
                // Any other column is read as bytes and decoded with the platform default charset
                // before comparing.
                String s = new String(c.asBytes());
                // Only the exact strings "1" and "t" count as true; "0", "true", "T" or an empty
                // value are all bound as 0.
                boolean value = s.equals("1") || s.equals("t");
                p.setInt(i, value ? 1 : 0);
            }
        }), new int[]{Types.TINYINT});
    }
}
