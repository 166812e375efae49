/*
 * Gives Hive its type table and custom handling for binary-like columns. initMapper groups
 * template entries by JDBC type code into an immutable map held in the inherited map field.
 * initFunction registers a reader that loads BINARY, VARBINARY, LONGVARBINARY and BLOB values as
 * byte arrays, and a writer that binds those same types as UTF-8 strings.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.SpecificType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.BitUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;
import com.fr.third.org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class HiveDefinition extends AbstractDefinition {

    /**
     * BIT and all binary-like codes map to binary; TIME, OTHER, SQLXML, ARRAY, STRUCT and
     * JAVA_OBJECT map to string.
     */
    void initMapper() {
        // NUMERIC and DECIMAL each list a 0 entry with decimal(38,30), a 38, 38 entry with
        // decimal($p,$s) and a decimal(38,$s) fallback. CHAR and NCHAR list a 255 entry with
        // char($l), VARCHAR and NVARCHAR a 65535 entry with varchar($l), all with string
        // fallbacks.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BINARY, "binary"),
                ColumnDefinition.of(Types.VARBINARY, "binary"),
                ColumnDefinition.of(Types.LONGVARBINARY, "binary"),
                ColumnDefinition.of(Types.BLOB, "binary"),
                ColumnDefinition.of(Types.BIT, "binary"),
                ColumnDefinition.of(Types.BOOLEAN, "boolean"),
                ColumnDefinition.of(Types.CHAR, 255, "char($l)"),
                ColumnDefinition.of(Types.CHAR, "string"),
                ColumnDefinition.of(Types.NCHAR, 255, "char($l)"),
                ColumnDefinition.of(Types.NCHAR, "string"),
                // varchar and text use string
                ColumnDefinition.of(Types.VARCHAR, 0, "string"),
                ColumnDefinition.of(Types.VARCHAR, 65535, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, "string"),
                ColumnDefinition.of(Types.NVARCHAR, 65535, "varchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR, "string"),
                ColumnDefinition.of(Types.LONGVARCHAR, "string"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "string"),
                ColumnDefinition.of(Types.CLOB, "string"),
                ColumnDefinition.of(Types.NCLOB, "string"),
                ColumnDefinition.of(Types.SMALLINT, "smallint"),
                ColumnDefinition.of(Types.TINYINT, "tinyint"),
                ColumnDefinition.of(Types.INTEGER, "int"),
                ColumnDefinition.of(Types.BIGINT, "bigint"),
                ColumnDefinition.of(Types.FLOAT, "float"),
                ColumnDefinition.of(Types.REAL, "float"),
                ColumnDefinition.of(Types.DOUBLE, "double"),
                ColumnDefinition.of(Types.NUMERIC, 0, "decimal(38,30)"),
                ColumnDefinition.of(Types.NUMERIC, 38, 38, "decimal($p,$s)"),
                ColumnDefinition.of(Types.NUMERIC, "decimal(38,$s)"),
                ColumnDefinition.of(Types.DECIMAL, 0, "decimal(38,30)"),
                ColumnDefinition.of(Types.DECIMAL, 38, 38, "decimal($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL, "decimal(38,$s)"),
                ColumnDefinition.of(Types.DATE, "date"),
                // time is stored as string
                ColumnDefinition.of(Types.TIME, "string"),
                ColumnDefinition.of(Types.TIMESTAMP,  "timestamp"),
                ColumnDefinition.of(Types.OTHER, "string"),
                ColumnDefinition.of(Types.SQLXML,  "string"),
                ColumnDefinition.of(Types.ARRAY,  "string"),
                ColumnDefinition.of(Types.STRUCT,  "string"),
                ColumnDefinition.of(Types.JAVA_OBJECT,  "string")
        ).collect(Collectors.groupingBy(ColumnDefinition::getType));

        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        // Keys are unique because they come from groupingBy, so no put is rejected, and the
        // finished map cannot be modified.
        this.map = builder.build();
    }

    /**
     * Registers its two functions without calling a parent initFunction.
     */
    void initFunction() throws SQLException {
        registerReaderFunction(LambdaWrapper.rethrowColumnF((resultSet, index, meta) -> {
            ResultSet r = resultSet;
            Integer i = index;
            DPMetaColumn d = meta;
            // try-with-resources closes the stream once the bytes are read or reading fails.
            try (InputStream in = r.getBinaryStream(i)) {
                // JDBC returns a null stream for SQL NULL, which becomes an empty byte array
                // rather than a null column.
                if (in == null) {
                    return new BytesColumn(new byte[]{}, SpecificType.get(d.getColumnType()));
                } else {
                    // IOUtils.toByteArray reads the whole stream into memory before wrapping it.
                    return new BytesColumn(IOUtils.toByteArray(in), SpecificType.get(d.getColumnType()));
                }
            } catch (IOException e) {
                // The IOException is replaced by a FineDPException whose message names the column;
                // the exception is not passed on as a cause.
                throw FineDPException.asException(DBErrorCode.JDBC_COLUMN_TYPE_ERROR, "read column data failed columnName: " + d.getName());
            }
        }), new int[]{Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB});
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, meta, column) -> {
            PreparedStatement p = statement;
            Integer i = index;
            Column c = column;
            // Bytes go through BitUtil.replaceZero, are decoded as UTF-8 and are bound with
            // setString rather than as binary.
            p.setString(i, new String(BitUtil.replaceZero(c.asBytes()), StandardCharsets.UTF_8));
        }), new int[]{Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB});
    }
}
