/*
 * Describes how Oscar columns are created, read and written. initMapper groups ColumnDefinition
 * rows by JDBC type code into an immutable map of ColumnMapper objects held in the inherited map
 * field. initFunction registers readers for REAL and BOOLEAN and writers for BOOLEAN and BIT. The
 * BIT writer turns byte arrays into binary digits with the static bytesToBinaryString helper and
 * binds a string fitted to the column's precision.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.util.BitUtil;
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

import static java.sql.Types.ARRAY;
import static java.sql.Types.BIGINT;
import static java.sql.Types.BINARY;
import static java.sql.Types.BIT;
import static java.sql.Types.BLOB;
import static java.sql.Types.BOOLEAN;
import static java.sql.Types.CHAR;
import static java.sql.Types.CLOB;
import static java.sql.Types.DATE;
import static java.sql.Types.DECIMAL;
import static java.sql.Types.DOUBLE;
import static java.sql.Types.FLOAT;
import static java.sql.Types.INTEGER;
import static java.sql.Types.JAVA_OBJECT;
import static java.sql.Types.LONGNVARCHAR;
import static java.sql.Types.LONGVARCHAR;
import static java.sql.Types.NCHAR;
import static java.sql.Types.NCLOB;
import static java.sql.Types.NUMERIC;
import static java.sql.Types.NVARCHAR;
import static java.sql.Types.OTHER;
import static java.sql.Types.REAL;
import static java.sql.Types.SMALLINT;
import static java.sql.Types.SQLXML;
import static java.sql.Types.STRUCT;
import static java.sql.Types.TIME;
import static java.sql.Types.TIMESTAMP;
import static java.sql.Types.TINYINT;
import static java.sql.Types.VARCHAR;

public class OscarDefinition extends AbstractDefinition {
    @Override
    void initMapper() {
        // groupingBy keeps the written order within each type's list. For example, TINYINT's rows
        // with 3, 5 and no size, and VARCHAR's rows with 0, 8000 and the text fallback, reach
        // ColumnMapper.of in that order.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, 1, "bit"),
                ColumnDefinition.of(Types.BIT, "bit(1)"),
                ColumnDefinition.of(Types.BIT, 64000, "bit($l)"),
                ColumnDefinition.of(Types.BOOLEAN, "boolean"),
                ColumnDefinition.of(TINYINT, 3, "tinyint"),
                ColumnDefinition.of(TINYINT, 5, "smallint"),
                ColumnDefinition.of(TINYINT, "int"),
                ColumnDefinition.of(SMALLINT, 5, "smallint"),
                ColumnDefinition.of(SMALLINT, "int"),
                ColumnDefinition.of(INTEGER, 10, "int"),
                ColumnDefinition.of(INTEGER, "bigint"),
                ColumnDefinition.of(BIGINT, "bigint"),
                ColumnDefinition.of(FLOAT, "float"),
                ColumnDefinition.of(REAL, "float"),
                ColumnDefinition.of(DOUBLE, "double precision"),
                ColumnDefinition.of(NUMERIC, 0, "NUMERIC(1000,30)"),
                ColumnDefinition.of(NUMERIC, 1000, 0, "NUMERIC($p,0)"),
                ColumnDefinition.of(NUMERIC,1000, 30, "NUMERIC($p,$s)"),
                ColumnDefinition.of(NUMERIC, "NUMERIC(1000,30)"),
                ColumnDefinition.of(DECIMAL, 0, "decimal(1000,30)"),
                ColumnDefinition.of(DECIMAL, 1000, 0, "decimal($p,0)"),
                ColumnDefinition.of(DECIMAL, 1000, 30, "decimal($p,$s)"),
                ColumnDefinition.of(DECIMAL, "decimal(1000,30)"),
                ColumnDefinition.of(DATE, "date"),
                ColumnDefinition.of(TIME, "time"),
                ColumnDefinition.of(TIMESTAMP, "timestamp"),
                ColumnDefinition.of(Types.TIMESTAMP_WITH_TIMEZONE, "timestamp with time zone"),
                ColumnDefinition.of(BINARY, 8000, "binary($l)"),
                ColumnDefinition.of(BINARY, "blob"),
                ColumnDefinition.of(Types.VARBINARY, 8000, "varbinary($l)"),
                ColumnDefinition.of(Types.VARBINARY, "blob"),
                ColumnDefinition.of(Types.LONGVARBINARY, 8000, "varbinary($l)"),
                ColumnDefinition.of(Types.LONGVARBINARY, "blob"),
                ColumnDefinition.of(BLOB, "blob"),
                ColumnDefinition.of(ARRAY, "text"),
                ColumnDefinition.of(STRUCT, "text"),
                ColumnDefinition.of(OTHER, "blob"),
                ColumnDefinition.of(JAVA_OBJECT, "text"),
                ColumnDefinition.of(SQLXML, "text"),
                ColumnDefinition.of(CLOB, "clob"),
                ColumnDefinition.of(NCLOB, "clob"),
                ColumnDefinition.of(CHAR, 0, "text"),
                ColumnDefinition.of(CHAR, 8000, "char($l)"),
                ColumnDefinition.of(CHAR, "text"),
                ColumnDefinition.of(NCHAR, 0, "text"),
                ColumnDefinition.of(NCHAR, 8000, "char($l)"),
                ColumnDefinition.of(NCHAR, "text"),
                ColumnDefinition.of(VARCHAR, 0, "text"),
                ColumnDefinition.of(VARCHAR, 8000, "varchar2($l)"),
                ColumnDefinition.of(VARCHAR, "text"),
                ColumnDefinition.of(NVARCHAR, 8000, "varchar2($l)"),
                ColumnDefinition.of(NVARCHAR, "text"),
                ColumnDefinition.of(LONGVARCHAR, "clob"),
                ColumnDefinition.of(LONGNVARCHAR, "clob")
        ).collect(Collectors.groupingBy(ColumnDefinition::getType));
        // groupingBy yields one key per type code, so Guava's builder meets no duplicate key at
        // build time; the resulting map is immutable.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> {
            builder.put(k, ColumnMapper.of(k, v));
        });
        this.map = builder.build();
    }

    /**
     * Only REAL, BOOLEAN and BIT receive functions in this method.
     */
    @Override
    protected void initFunction() throws SQLException {
        // real类型以字符串形式取出后再转为数值
        registerReaderFunction(LambdaWrapper.rethrowColumnF((resultSet, index, metaColumn) -> new DoubleColumn(resultSet.getString(index))),
                REAL);

        // getBoolean returns false for SQL NULL, so wasNull is checked to keep a NULL source value as null.
        registerReaderFunction(LambdaWrapper.rethrowColumnF((resultSet, index, metaColumn) -> {
                    boolean value = resultSet.getBoolean(index);
                    return new BoolColumn(resultSet.wasNull() ? null : Boolean.valueOf(value));
                }),
                BOOLEAN);

        // A null value binds setNull with type BOOLEAN and no type name. A Number is true only
        // when its intValue is 1, so 1 and 1.7 give true and 0 or 2 give false. Any other value is
        // parsed from its string form, where only a case-insensitive true gives true, so the
        // strings yes and 1 give false.
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, metaColumn, column) -> {
            Object rawData = column.getRawData();
            if (rawData == null) {
                statement.setNull(index, Types.BOOLEAN, null);
                return;
            }
            if (rawData instanceof Number) {
                statement.setBoolean(index, ((Number) rawData).intValue() ==1);
                return;
            }
            if (rawData instanceof Boolean) {
                statement.setBoolean(index, (Boolean) rawData);
            }
            // A Boolean also reaches this line after the setBoolean above; parsing its string form
            // yields the same value, so the final binding matches.
            statement.setBoolean(index, Boolean.parseBoolean(String.valueOf(rawData)));
        }), BOOLEAN);


        // A null value binds setNull with type BIT. A byte[] is first converted by
        // BitUtil.binaryByte2bitByte and then written out as binary digits; any other value uses
        // its string form.
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, metaColumn, column) -> {
            Object rawData = column.getRawData();
            if (rawData == null) {
                statement.setNull(index, Types.BIT);
                return;
            }
            StringBuilder bitString = null;
            if (rawData instanceof byte[]) {
                bitString = new StringBuilder(bytesToBinaryString(BitUtil.binaryByte2bitByte((byte[]) rawData)));
            } else {
                bitString =  new StringBuilder(String.valueOf(rawData));
            }
            // The string is fitted to the column precision: longer strings keep their rightmost
            // digits, and shorter ones are left-padded with zeros. With precision 4, 101101
            // becomes 1101 and 1 becomes 0001.
            if (bitString.length() > metaColumn.getPrecision()) {
                bitString = new StringBuilder(bitString.substring(bitString.length() - metaColumn.getPrecision()));
            }
            // 左侧补0至字段精度
            while (bitString.length() < metaColumn.getPrecision()) {
                bitString.insert(0, "0");
            }
            // The digits are bound as a string, not through setBytes or setBoolean.
            statement.setString(index, bitString.toString());
        }), BIT);

    }

    /**
     * Appends each byte as binary digits. Masking with 255 removes sign extension, so -1 gives
     * 11111111 instead of 32 ones. Integer.toBinaryString adds no leading zeros, so byte 5 adds
     * 101, byte 0 adds 0, and the output length depends on the values.
     */
    public static String bytesToBinaryString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte b : src) {
            stringBuilder.append(Integer.toBinaryString(b & 255));
        }

        return stringBuilder.toString();
    }

}
