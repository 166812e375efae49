/*
 * Maps java.sql.Types codes to ClickHouse column types and registers JDBC read and write functions
 * for ClickHouse columns. initMapper groups the definitions by type code and stores an immutable
 * map with one ColumnMapper per code in the inherited map. initFunction registers a writer for
 * integer types and a read/write pair for OTHER. Binary, LOB, character and structured types all
 * map to String.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.record.DateColumn;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.Date;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.sql.Types.*;

public class ClickHouseDefinition extends AbstractDefinition {

    void initMapper() {
        // NUMERIC and DECIMAL each get three entries. groupingBy keeps them in one list per code,
        // in the order listed, and that list goes to ColumnMapper.of.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(BIT, "String"),
                ColumnDefinition.of(BOOLEAN, "String"),
                ColumnDefinition.of(TINYINT, "Int8"),
                ColumnDefinition.of(SMALLINT, "Int16"),
                ColumnDefinition.of(INTEGER, "Int32"),
                ColumnDefinition.of(BIGINT, "Int64"),
                ColumnDefinition.of(FLOAT, "Float32"),
                ColumnDefinition.of(REAL, "Float32"),
                ColumnDefinition.of(DOUBLE, "Float64"),

                ColumnDefinition.of(NUMERIC, 0, "Decimal(38, 30)"),
                ColumnDefinition.of(NUMERIC, 38, 38, "Decimal($p, $s)"),
                ColumnDefinition.of(NUMERIC, "Decimal(38, $s)"),

                ColumnDefinition.of(DECIMAL, 0, "Decimal(38, 30)"),
                ColumnDefinition.of(DECIMAL, 38, 38, "Decimal($p, $s)"),
                ColumnDefinition.of(DECIMAL, "Decimal(38, $s)"),

                ColumnDefinition.of(DATE, "Date"),
                ColumnDefinition.of(TIME, "DateTime"),
                ColumnDefinition.of(TIMESTAMP, "DateTime"),

                /*
                 * 二进制数据和LOB类型，数据库无法直接存储ByteArrayType数据，
                 * 需要使用jdbc转写string类型处理，如果这样处理定义成String
                 */
                ColumnDefinition.of(BINARY, "String"),
                ColumnDefinition.of(VARBINARY, "String"),
                ColumnDefinition.of(LONGVARBINARY, "String"),
                ColumnDefinition.of(BLOB, "String"),
                ColumnDefinition.of(ARRAY, "String"),
                ColumnDefinition.of(STRUCT, "String"),
                ColumnDefinition.of(OTHER, "String"),
                ColumnDefinition.of(JAVA_OBJECT, "String"),
                ColumnDefinition.of(SQLXML, "String"),
                ColumnDefinition.of(CLOB, "String"),
                ColumnDefinition.of(NCLOB, "String"),
                ColumnDefinition.of(CHAR, "String"),
                ColumnDefinition.of(NCHAR, "String"),
                ColumnDefinition.of(VARCHAR, "String"),
                ColumnDefinition.of(NVARCHAR, "String"),
                ColumnDefinition.of(LONGVARCHAR, "String"),
                ColumnDefinition.of(LONGNVARCHAR, "String")
        ).collect(Collectors.groupingBy(ColumnDefinition::getType));


        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        // Each type code gets one ColumnMapper built from its full candidate list. The builder
        // would throw on a duplicate key, but groupingBy already yields unique codes.
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        super.map = builder.build();
    }

    void initFunction() throws SQLException {

        // 注册整数类型的数据写入，空字符串写为0
        registerWriterFunction(LambdaWrapper.rethrowColumnC((statement, index, meta, column) -> {
            try {
                // An empty string is written as 0 without conversion. Any other value is converted
                // by asLong.
                statement.setLong(index, "".equals(column.asString()) ? 0 : column.asLong());
            } catch (FineDPException e) {
                // A CONVERT_NOT_SUPPORT failure becomes an SQLException with vendor code 6, so
                // callers can tell it apart from other conversion failures, which carry vendor
                // code 0.
                if (e.getErrorCode() == DataIntegrationErrorCode.CONVERT_NOT_SUPPORT) {
                    throw new SQLException(e.getMessage(), null, 6, e);
                }
                throw new SQLException(e.getMessage(), e);
            }
        }), SMALLINT, TINYINT, INTEGER, BIGINT);


        // datetime64 类型需要特殊处理
        registerFunction(LambdaWrapper.rethrowColumnF((resultSet, index, metaColumn) -> {
            // For OTHER columns whose metadata name equals datetime64, ignoring case, the value is
            // read as a date, and SQL NULL becomes a DateColumn holding null. Every other OTHER
            // column is read as bytes.
            if (metaColumn.getName().equalsIgnoreCase("datetime64")) {
                return new DateColumn(resultSet.getObject(index) == null ? null : resultSet.getDate(index));
            }
            return ColumnFunctionUtil.BYTE_FUNCTION.apply(resultSet, index, metaColumn);
        }), LambdaWrapper.rethrowColumnC((statement, index, metaColumn, column) -> {
            if (metaColumn.getName().equalsIgnoreCase("datetime64")) {
                // Writes a java.sql.Date built from the column's millisecond time. Non-datetime64
                // columns go to the byte writer instead.
                statement.setDate(index, new Date(column.asDate().getTime()));
                return;
            }
            ColumnFunctionUtil.BYTE_CONSUME.accept(statement, index, metaColumn, column);
        }), OTHER);
    }

}
