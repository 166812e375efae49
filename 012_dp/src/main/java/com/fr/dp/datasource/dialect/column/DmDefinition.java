/*
 * Supplies this dialect's column type for each JDBC type, plus custom BIT reading and writing.
 * initMapper groups the declarations by JDBC type into an immutable map of ColumnMapper objects
 * stored in the parent's map field. initFunction registers a BIT reader that converts fetched
 * bytes using the column precision, and a BIT writer that reduces a column's bytes to 0, 1 or NULL
 * with help from specialToCommonBytes.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.SpecificType;
import com.fr.dp.util.BitUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.ImmutableMap;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DmDefinition extends AbstractDefinition {
    /**
     * Single-byte bit spellings accepted by the writer, and their digit replacements; as char
     * constants the replacements narrow implicitly into byte arrays.
     */
    private static final char TRUE_CHAR = 't';
    private static final char FALSE_CHAR = 'f';
    private static final char CURRENT_TRUE_CHAR = '1';
    private static final char CURRENT_FALSE_CHAR = '0';

    /**
     * CHAR, NCHAR, VARCHAR, NVARCHAR, NUMERIC and DECIMAL each get three declarations: one with 0,
     * one with 8188 or 38, and one with no number. JDBC types not listed, such as
     * TIMESTAMP_WITH_TIMEZONE, get no key.
     */
    @Override
    void initMapper() {
        // groupingBy on this sequential stream keeps the written order inside each type's list, so
        // reordering entries of one type changes what ColumnMapper.of receives.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.CHAR,0,"text"),
                ColumnDefinition.of(Types.CHAR,8188,"char($l)"),
                ColumnDefinition.of(Types.CHAR,"text"),
                ColumnDefinition.of(Types.NCHAR,0,"text"),
                ColumnDefinition.of(Types.NCHAR,8188,"char($l)"),
                ColumnDefinition.of(Types.NCHAR,"text"),
                ColumnDefinition.of(Types.VARCHAR,0,"text"),
                ColumnDefinition.of(Types.VARCHAR,8188,"varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR,"text"),
                ColumnDefinition.of(Types.NVARCHAR,0,"text"),
                ColumnDefinition.of(Types.NVARCHAR,8188,"varchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR,"text"),
                ColumnDefinition.of(Types.LONGVARCHAR,"longvarchar"),
                ColumnDefinition.of(Types.LONGNVARCHAR,"longvarchar"),
                ColumnDefinition.of(Types.BIT,1,"bit"),
                ColumnDefinition.of(Types.BIT,"varbinary($l)"),
                ColumnDefinition.of(Types.BOOLEAN,"bit"),
                ColumnDefinition.of(Types.INTEGER,"integer"),
                ColumnDefinition.of(Types.TINYINT,"tinyint"),
                ColumnDefinition.of(Types.SMALLINT,"smallint"),
                ColumnDefinition.of(Types.BIGINT,"bigint"),
                ColumnDefinition.of(Types.REAL,"float"),
                ColumnDefinition.of(Types.FLOAT,"float"),
                ColumnDefinition.of(Types.DOUBLE,"double"),
                ColumnDefinition.of(Types.NUMERIC,0,0,"numeric"),
                ColumnDefinition.of(Types.NUMERIC,38,38,"numeric($p,$s)"),
                ColumnDefinition.of(Types.NUMERIC,"numeric(38,$s)"),
                ColumnDefinition.of(Types.DECIMAL,0,0,"decimal"),
                ColumnDefinition.of(Types.DECIMAL,38,38,"decimal($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL,"decimal(38,$s)"),
                ColumnDefinition.of(Types.DATE,"date"),
                ColumnDefinition.of(Types.TIME,"time"),
                ColumnDefinition.of(Types.TIMESTAMP,"timestamp"),
                ColumnDefinition.of(Types.BINARY,8000,"binary($l)"),
                ColumnDefinition.of(Types.BINARY,"blob"),
                ColumnDefinition.of(Types.VARBINARY,"blob"),
                ColumnDefinition.of(Types.LONGVARBINARY,"blob"),
                ColumnDefinition.of(Types.BLOB,"blob"),
                ColumnDefinition.of(Types.ARRAY,"text"),
                ColumnDefinition.of(Types.STRUCT,"text"),
                ColumnDefinition.of(Types.OTHER,"blob"),
                ColumnDefinition.of(Types.JAVA_OBJECT,"text"),
                ColumnDefinition.of(Types.SQLXML,"text"),
                ColumnDefinition.of(Types.CLOB,"text"),
                ColumnDefinition.of(Types.NCLOB,"text"))
                .collect(Collectors.groupingBy(ColumnDefinition::getType));
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v))
        );
        // The frozen map replaces the parent's map field; groupingBy keys are distinct, so the
        // builder never sees a duplicate key.
        super.map = builder.build();
    }

    @Override
    void initFunction() throws SQLException {
        // 读取列值函数
        registerReaderFunction(LambdaWrapper.rethrowColumnF((resultSet, index, meta) -> {
            // Driver bytes are converted with the declared precision, then wrapped with the
            // SpecificType for the column's JDBC type.
            byte[] bytes = BitUtil.bitByte2BinaryByte(resultSet.getBytes(index),
                    meta.getPrecision());
            return new BytesColumn(bytes, SpecificType.get(meta.getColumnType()));
        }), Types.BIT);

        // 写入列值函数
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, meta, column) -> {
            byte[] bytesBefore = column.asBytes();

            byte[] bytes = BitUtil.replaceZero(bytesBefore);
            // A lone t or f is first mapped to 1 or 0, so a value t decodes as the text 1.
            String bitString = new String(specialToCommonBytes(bytes), StandardCharsets.UTF_8);
            // Empty text is written as a BIT-typed NULL instead of reaching parseInt, which would
            // throw on it.
            if (StringUtils.isEmpty(bitString)) {
                statement.setNull(index, Types.BIT);
            } else {
                // Any nonzero number writes 1: 0101 parses to 101 and writes 1, while 000 writes
                // 0. Non-digit text, or a value past int range such as eleven 1s, throws
                // NumberFormatException.
                if (Integer.parseInt(bitString) == 0) {
                    statement.setInt(index, 0);
                } else {
                    statement.setInt(index, 1);
                }
            }
        }), Types.BIT);
    }

    /**
     * 达梦 bit 的单字符 t/f 转为 1/0，其余原样返回
     */
    private byte[] specialToCommonBytes(byte[] bytes) {
        // Arrays of other lengths, including empty ones, and single bytes other than t or f come
        // back as the same array, not a copy.
        if (bytes.length == 1) {
            if (bytes[0] == TRUE_CHAR) {
                return new byte[]{CURRENT_TRUE_CHAR};
            } else if (bytes[0] == FALSE_CHAR) {
                return new byte[]{CURRENT_FALSE_CHAR};
            }
        }
        return bytes;
    }
}
