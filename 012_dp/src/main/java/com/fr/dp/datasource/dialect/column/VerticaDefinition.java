/*
 * Defines how Vertica columns are typed, read and written. initMapper maps each JDBC type code to
 * an ordered list of type templates, with long varchar and long varbinary as fallbacks, and stores
 * one ColumnMapper per code in the inherited map field. initFunction registers custom readers and
 * writers for BIT, handled as a boolean, and for OTHER, moved as text. In the table BIT is listed
 * among the binary templates, while its reader and writer exchange boolean values.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class VerticaDefinition extends AbstractDefinition {
    /**
     * Fallback template for text-like and structured types, used both for the entries numbered 0
     * and for each unnumbered last entry.
     */
    private static String MAX_STRING = "long varchar(32000000)";
    /**
     * Binary counterpart of MAX_STRING, used the same way for BIT, the binary types and BLOB.
     */
    private static String MAX_BINARY = "long varbinary(32000000)";

    @Override
    void initMapper() {
        // Each binary and character type steps through 0, 65000 and 32000000 before its unnumbered
        // fallback. For example, VARCHAR lists MAX_STRING at 0, varchar($l) at 65000, long
        // varchar($l) at 32000000, then MAX_STRING; only BLOB adds a -1 entry ahead of 0. FLOAT,
        // REAL and DOUBLE all map to float. NUMERIC and DECIMAL use numeric(64, 30) at 0,
        // numeric($p, $s) for the pair 1024, 1024, then numeric(1024, $s).
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, 65000, "binary($l)"),
                ColumnDefinition.of(Types.BIT, 32000000, "long varbinary($l)"),
                ColumnDefinition.of(Types.BIT, MAX_BINARY),
                ColumnDefinition.of(Types.BINARY, 0, MAX_BINARY),
                ColumnDefinition.of(Types.BINARY, 65000, "binary($l)"),
                ColumnDefinition.of(Types.BINARY, 32000000, "long varbinary($l)"),
                ColumnDefinition.of(Types.BINARY, MAX_BINARY),
                ColumnDefinition.of(Types.VARBINARY, 0, MAX_BINARY),
                ColumnDefinition.of(Types.VARBINARY, 65000, "varbinary($l)"),
                ColumnDefinition.of(Types.VARBINARY, 32000000, "long varbinary($l)"),
                ColumnDefinition.of(Types.VARBINARY, MAX_BINARY),
                ColumnDefinition.of(Types.LONGVARBINARY, 0, MAX_BINARY),
                ColumnDefinition.of(Types.LONGVARBINARY, 65000, "varbinary($l)"),
                ColumnDefinition.of(Types.LONGVARBINARY, 32000000, "long varbinary($l)"),
                ColumnDefinition.of(Types.LONGVARBINARY, MAX_BINARY),
                ColumnDefinition.of(Types.BLOB, -1, MAX_BINARY),
                ColumnDefinition.of(Types.BLOB, 0, MAX_BINARY),
                ColumnDefinition.of(Types.BLOB, 65000, "binary($l)"),
                ColumnDefinition.of(Types.BLOB, 32000000, "long varbinary($l)"),
                ColumnDefinition.of(Types.BLOB, MAX_BINARY),
                ColumnDefinition.of(Types.BOOLEAN, "boolean"),
                ColumnDefinition.of(Types.TINYINT, "tinyint"),
                ColumnDefinition.of(Types.SMALLINT, "smallint"),
                ColumnDefinition.of(Types.INTEGER, "int"),
                ColumnDefinition.of(Types.BIGINT, "bigint"),
                ColumnDefinition.of(Types.FLOAT, "float"),
                ColumnDefinition.of(Types.REAL, "float"),
                ColumnDefinition.of(Types.DOUBLE, "float"),
                ColumnDefinition.of(Types.NUMERIC, 0, "numeric(64, 30)"),
                ColumnDefinition.of(Types.NUMERIC, 1024, 1024, "numeric($p, $s)"),
                ColumnDefinition.of(Types.NUMERIC, "numeric(1024, $s)"),
                ColumnDefinition.of(Types.DECIMAL, 0, "numeric(64, 30)"),
                ColumnDefinition.of(Types.DECIMAL, 1024, 1024, "numeric($p, $s)"),
                ColumnDefinition.of(Types.DECIMAL, "numeric(1024, $s)"),
                ColumnDefinition.of(Types.DATE, "date"),
                ColumnDefinition.of(Types.TIME, "time"),
                ColumnDefinition.of(Types.TIMESTAMP, "timestamp"),
                ColumnDefinition.of(Types.ARRAY, MAX_STRING),
                ColumnDefinition.of(Types.STRUCT, MAX_STRING),
                ColumnDefinition.of(Types.OTHER, MAX_STRING),
                ColumnDefinition.of(Types.JAVA_OBJECT, MAX_STRING),
                ColumnDefinition.of(Types.SQLXML, MAX_STRING),
                ColumnDefinition.of(Types.CHAR, 0, MAX_STRING),
                ColumnDefinition.of(Types.CHAR, 65000, "char($l)"),
                ColumnDefinition.of(Types.CHAR, 32000000, "long varchar($l)"),
                ColumnDefinition.of(Types.CHAR, MAX_STRING),
                ColumnDefinition.of(Types.NCHAR, 0, MAX_STRING),
                ColumnDefinition.of(Types.NCHAR, 65000, "char($l)"),
                ColumnDefinition.of(Types.NCHAR, 32000000, "long varchar($l)"),
                ColumnDefinition.of(Types.NCHAR, MAX_STRING),
                ColumnDefinition.of(Types.VARCHAR, 0, MAX_STRING),
                ColumnDefinition.of(Types.VARCHAR, 65000, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, 32000000, "long varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, MAX_STRING),
                ColumnDefinition.of(Types.NVARCHAR, 0, MAX_STRING),
                ColumnDefinition.of(Types.NVARCHAR, 65000, "varchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR, 32000000, "long varchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR, MAX_STRING),
                ColumnDefinition.of(Types.LONGVARCHAR, 0, MAX_STRING),
                ColumnDefinition.of(Types.LONGVARCHAR, 65000, "varchar($l)"),
                ColumnDefinition.of(Types.LONGVARCHAR, 32000000, "long varchar($l)"),
                ColumnDefinition.of(Types.LONGVARCHAR, MAX_STRING),
                ColumnDefinition.of(Types.LONGNVARCHAR, 0, MAX_STRING),
                ColumnDefinition.of(Types.LONGNVARCHAR, 65000, "varchar($l)"),
                ColumnDefinition.of(Types.LONGNVARCHAR, 32000000, "long varchar($l)"),
                ColumnDefinition.of(Types.LONGNVARCHAR, MAX_STRING),
                ColumnDefinition.of(Types.CLOB, MAX_STRING),
                ColumnDefinition.of(Types.NCLOB, MAX_STRING)

        ).collect(Collectors.groupingBy(ColumnDefinition::getType));

        // Puts one ColumnMapper per type code into an immutable map, which replaces any earlier
        // map value.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();

        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));

        this.map = builder.build();
    }

    /**
     * Registers one reader and writer pair for each of two JDBC type codes. The lambdas can throw
     * SQLException, so they are passed through the LambdaWrapper rethrow helpers.
     */
    @Override
    void initFunction() throws SQLException {
        // getBoolean returns false for SQL NULL, so a NULL BIT is checked first and read as null.
        this.registerReaderFunction(LambdaWrapper.rethrowColumnF((ResultSet rs, Integer index, DPMetaColumn meta) -> new BoolColumn(rs.getObject(index) == null ? null : rs.getBoolean(index))), Types.BIT);
        // A BoolColumn is bound directly; any other column is turned into text and bound as true
        // only when that text is exactly 1 or t.
        this.registerWriterFunction(LambdaWrapper.rethrowColumnC((PreparedStatement ps, Integer index, DPMetaColumn meta, Column column) -> {
            if (column instanceof BoolColumn) {
                ps.setBoolean(index, column.asBoolean());
            } else {
                // new String(byte[]) decodes with the platform default charset. The bytes of "1"
                // or "t" bind true, while "true", "T" or "0" bind false.
                String str = new String(column.asBytes());
                ps.setBoolean(index, str.equals("1") || str.equals("t"));
            }
        }), Types.BIT);
        // OTHER values are read with getString into a StringColumn and written back with setString
        // from asString. This matches the MAX_STRING template that OTHER gets in the table.
        this.registerReaderFunction(LambdaWrapper.rethrowColumnF((ResultSet rs, Integer index, DPMetaColumn meta) -> new StringColumn(rs.getString(index))), Types.OTHER);
        this.registerWriterFunction(LambdaWrapper.rethrowColumnC((PreparedStatement ps, Integer index, DPMetaColumn meta, Column column) -> ps.setString(index, column.asString())), Types.OTHER);

    }
}
