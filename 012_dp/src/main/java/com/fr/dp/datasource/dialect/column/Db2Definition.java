/*
 * Maps java.sql.Types codes to DB2 column types and registers a read/write pair for OTHER columns.
 * initMapper groups the definitions by code into one ColumnMapper each and stores the immutable
 * result in the inherited map. initFunction gives DECFLOAT columns special handling. Bit and
 * binary types map to blob, and most large text and structured types map to clob.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.sql.Types.*;

public class Db2Definition extends AbstractDefinition {

    void initMapper() {
        // NUMERIC, DECIMAL, CHAR, NCHAR, VARCHAR and NVARCHAR each get several entries. groupingBy
        // keeps them in the order listed and hands each list to ColumnMapper.of.
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(BIT, "blob"),
                ColumnDefinition.of(BOOLEAN, "blob"),
                ColumnDefinition.of(TINYINT, "smallint"),
                ColumnDefinition.of(SMALLINT, "smallint"),
                ColumnDefinition.of(INTEGER, "int"),
                ColumnDefinition.of(BIGINT, "bigint"),
                ColumnDefinition.of(FLOAT, "real"),
                ColumnDefinition.of(REAL, "real"),
                ColumnDefinition.of(DOUBLE, "double"),

                ColumnDefinition.of(NUMERIC, 0, "decimal(31,26)"),
                ColumnDefinition.of(NUMERIC, 31, 31, "decimal($p,$s)"),
                ColumnDefinition.of(NUMERIC, "decfloat(34)"),

                ColumnDefinition.of(DECIMAL, 0, "decimal(31,26)"),
                ColumnDefinition.of(DECIMAL, 31, 31, "decimal($p,$s)"),
                ColumnDefinition.of(DECIMAL, "decfloat(34)"),

                ColumnDefinition.of(DATE, "date"),
                ColumnDefinition.of(TIME, "time"),
                ColumnDefinition.of(TIMESTAMP, "timestamp"),

                ColumnDefinition.of(BINARY, "blob"),
                ColumnDefinition.of(VARBINARY, "blob"),
                ColumnDefinition.of(LONGVARBINARY, "blob"),
                ColumnDefinition.of(BLOB, "blob"),
                ColumnDefinition.of(OTHER, "blob"),

                ColumnDefinition.of(JAVA_OBJECT, "clob"),
                ColumnDefinition.of(SQLXML, "xml"),
                ColumnDefinition.of(CLOB, "clob"),
                ColumnDefinition.of(NCLOB, "clob"),

                ColumnDefinition.of(CHAR, 254, "char($l)"),
                ColumnDefinition.of(CHAR, 32672, "varchar($l)"),
                ColumnDefinition.of(CHAR, "clob"),

                ColumnDefinition.of(NCHAR, 254, "char($l)"),
                ColumnDefinition.of(NCHAR, 32672, "varchar($l)"),
                ColumnDefinition.of(NCHAR, "clob"),

                ColumnDefinition.of(VARCHAR, 0, "clob"),
                ColumnDefinition.of(VARCHAR, 32672, "varchar($l)"),
                ColumnDefinition.of(VARCHAR, "clob"),

                ColumnDefinition.of(NVARCHAR, 32672, "varchar($l)"),
                ColumnDefinition.of(NVARCHAR, "clob"),

                ColumnDefinition.of(LONGVARCHAR, "clob"),
                ColumnDefinition.of(LONGNVARCHAR, "clob"),

                ColumnDefinition.of(ARRAY, "clob"),
                ColumnDefinition.of(STRUCT, "clob")
        ).collect(Collectors.groupingBy(ColumnDefinition::getType));


        // One ColumnMapper per type code, and the built map cannot be changed afterwards.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        super.map = builder.build();
    }

    void initFunction() throws SQLException {
        // DECFLOAT 按 BigDecimal 读写，其余按字节处理
        registerFunction(LambdaWrapper.rethrowColumnF((resultSet, index, metaColumn) -> {
            // OTHER columns whose type name is DECFLOAT, in any case, are read as BigDecimal into
            // a DoubleColumn, and SQL NULL stays null. All other OTHER columns go through the byte
            // reader.
            if (metaColumn.getColumnTypeName().equalsIgnoreCase("DECFLOAT")) {
                return new DoubleColumn(resultSet.getObject(index) == null ? null : resultSet.getBigDecimal(index));
            }
            return ColumnFunctionUtil.BYTE_FUNCTION.apply(resultSet, index, metaColumn);
        }), LambdaWrapper.rethrowColumnC((statement, index, metaColumn, column) -> {
            // The writer applies the same DECFLOAT test, so such values are written back as
            // BigDecimal rather than as bytes.
            if (metaColumn.getColumnTypeName().equalsIgnoreCase("DECFLOAT")) {
                statement.setBigDecimal(index, column.asBigDecimal());
                return;
            }
            ColumnFunctionUtil.BYTE_CONSUME.accept(statement, index, metaColumn, column);
        }), OTHER);
    }

}
