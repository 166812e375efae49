package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.SpecificType;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RedshiftDefinition extends AbstractPostgresDefinition {

    private static final String NOT_RECOGNIZED_CHAR = "\u0000";

    @Override
    void initMapper() {


        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, 1, "varbyte(1)"),
                ColumnDefinition.of(Types.BIT, 1024000, "varbyte($l)"),
                ColumnDefinition.of(Types.BOOLEAN, "bool"),

                ColumnDefinition.of(Types.CHAR, 0, "text"),
                ColumnDefinition.of(Types.CHAR, 65535, "varchar($l)"),
                ColumnDefinition.of(Types.CHAR, "text"),

                ColumnDefinition.of(Types.NCHAR, 65535, "varchar($l)"),
                ColumnDefinition.of(Types.NCHAR, "text"),

                ColumnDefinition.of(Types.VARCHAR, 0, "text"),
                ColumnDefinition.of(Types.VARCHAR, 65535, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, "text"),

                ColumnDefinition.of(Types.NVARCHAR, 65535, "varchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR, "text"),

                ColumnDefinition.of(Types.LONGVARCHAR, "varchar(max)"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "varchar(max)"),
                ColumnDefinition.of(Types.CLOB, "varchar(max)"),
                ColumnDefinition.of(Types.NCLOB, "varchar(max)"),

                ColumnDefinition.of(Types.SMALLINT, "int2"),
                ColumnDefinition.of(Types.TINYINT, "int2"),
                ColumnDefinition.of(Types.INTEGER, "int4"),
                ColumnDefinition.of(Types.BIGINT, "int8"),

                ColumnDefinition.of(Types.FLOAT, "float4"),
                ColumnDefinition.of(Types.REAL, "float4"),
                ColumnDefinition.of(Types.DOUBLE, "float8"),

                ColumnDefinition.of(Types.NUMERIC, 0, "numeric(38,18)"),
                ColumnDefinition.of(Types.NUMERIC, 38,
                        0, "numeric($p,0)"),
                ColumnDefinition.of(Types.NUMERIC, 38,
                        37, "numeric($p,$s)"),
                ColumnDefinition.of(Types.NUMERIC, "numeric(38,18)"),

                ColumnDefinition.of(Types.DECIMAL, 0, "numeric(38,18)"),
                ColumnDefinition.of(Types.DECIMAL, 38,
                        0, "numeric($p,0)"),
                ColumnDefinition.of(Types.DECIMAL, 38,
                        37, "numeric($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL, "numeric(38,18)"),

                ColumnDefinition.of(Types.DATE, "date"),
                ColumnDefinition.of(Types.TIME, "time"),
                ColumnDefinition.of(Types.TIMESTAMP, "timestamp"),


                ColumnDefinition.of(Types.BINARY, 0, "varbyte"),
                ColumnDefinition.of(Types.BINARY, 1024000, "varbyte($l)"),
                ColumnDefinition.of(Types.VARBINARY, 0, "varbyte"),
                ColumnDefinition.of(Types.VARBINARY, 1024000, "varbyte($l)"),
                ColumnDefinition.of(Types.LONGVARBINARY, 64000, "varbyte"),
                ColumnDefinition.of(Types.LONGVARBINARY, "varbyte(1024000)"),
                ColumnDefinition.of(Types.BLOB, "varbyte(1024000)"),

                ColumnDefinition.of(Types.OTHER, "text"),
                ColumnDefinition.of(Types.ARRAY, "text"),
                ColumnDefinition.of(Types.STRUCT, "text"),
                ColumnDefinition.of(Types.JAVA_OBJECT, "text"),
                ColumnDefinition.of(Types.SQLXML, "text"),
                ColumnDefinition.of(-99, "text")

        ).collect(Collectors.groupingBy(ColumnDefinition::getType));

        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        super.map = builder.build();
    }

    @Override
    void initFunction() throws SQLException {
        registerReaderFunction(LambdaWrapper.rethrowColumnF((ResultSet r, Integer i, DPMetaColumn d) -> {
            if (d.getColumnTypeName().equalsIgnoreCase("interval")) {
                return new StringColumn(r.getString(i));
            }

            return new BytesColumn(
                    r.getBytes(i)
                    , SpecificType.get(d.getColumnType()));
        }), Types.OTHER);
        registerReaderFunction(LambdaWrapper.rethrowColumnF((ResultSet r, Integer i, DPMetaColumn d) -> {
            // bool columns are also reported as BIT
            if ("bool".equalsIgnoreCase(d.getColumnTypeName())) {
                return new BoolColumn(r.getObject(i) == null ? null : r.getBoolean(i));
            }
            return new BytesColumn(
                    r.getBytes(i)
                    , SpecificType.get(d.getColumnType()));
        }), Types.BIT);

        registerWriterFunction(LambdaWrapper.rethrowColumnC((PreparedStatement p, Integer i, DPMetaColumn d, Column c) -> {
            p.setString(i, StringUtils.replace(c.asString(), NOT_RECOGNIZED_CHAR, ""));
        }), Types.CHAR, Types.NCHAR, Types.VARCHAR,  Types.NVARCHAR, Types.LONGVARCHAR, Types.LONGNVARCHAR, Types.NCLOB, Types.CLOB);

        registerWriterFunction(LambdaWrapper.rethrowColumnC((PreparedStatement p, Integer i, DPMetaColumn d, Column c) -> {
            p.setString(i, c.asString());
        }), Types.BIT);
    }
}
