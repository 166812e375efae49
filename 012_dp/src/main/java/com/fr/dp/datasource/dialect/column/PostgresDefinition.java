package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.SpecificType;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PostgresDefinition extends AbstractPostgresDefinition {

    private static final String NOT_RECOGNIZED_CHAR = "\u0000";

    @Override
    void initMapper() {
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(new ColumnDefinition[]{
                /*BIT*/
                ColumnDefinition.of(Types.BIT, 1, "bit"),
                ColumnDefinition.of(Types.BIT, 10485760, "bit($l)"),
                ColumnDefinition.of(Types.BIT, "bytea"),
                /*boolean*/
                ColumnDefinition.of(Types.BOOLEAN, "bool"),
                /*string*/
                ColumnDefinition.of(Types.CHAR, 0, "text"),
                ColumnDefinition.of(Types.CHAR, 10485760, "char($l)"),
                ColumnDefinition.of(Types.CHAR, "text"),
                ColumnDefinition.of(Types.NCHAR, 10485760, "char($l)"),
                ColumnDefinition.of(Types.NCHAR, "text"),
                ColumnDefinition.of(Types.VARCHAR, 0, "text"),
                ColumnDefinition.of(Types.VARCHAR, 10485760, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, "text"),
                ColumnDefinition.of(Types.NVARCHAR, 10485760, "varchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR, "text"),
                ColumnDefinition.of(Types.LONGVARCHAR, "text"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "text"),
                ColumnDefinition.of(Types.CLOB, "text"),
                ColumnDefinition.of(Types.NCLOB, "text"),
                /*int*/
                ColumnDefinition.of(Types.SMALLINT, "int2"),
                ColumnDefinition.of(Types.TINYINT, "int2"),
                ColumnDefinition.of(Types.INTEGER, "int4"),
                ColumnDefinition.of(Types.BIGINT, "int8"),
                /*float*/
                ColumnDefinition.of(Types.REAL, "float4"),
                ColumnDefinition.of(Types.FLOAT, "float4"),
                ColumnDefinition.of(Types.DOUBLE, "float8"),
                /*numeric*/
                ColumnDefinition.of(Types.NUMERIC, 0, 0, "numeric", true, true),
                ColumnDefinition.of(Types.NUMERIC, 126, -127, "numeric", false, true),
                ColumnDefinition.of(Types.NUMERIC, "numeric($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL, 0, "numeric(64,30)"),
                ColumnDefinition.of(Types.DECIMAL, "numeric($p,$s)"),
                /*date*/
                ColumnDefinition.of(Types.DATE, "date"),
                ColumnDefinition.of(Types.TIME, "time"),
                /*timestamp*/
                ColumnDefinition.of(Types.TIMESTAMP, "timestamp"),
                /*binary*/
                ColumnDefinition.of(Types.BINARY, "bytea"),
                ColumnDefinition.of(Types.VARBINARY, "bytea"),
                ColumnDefinition.of(Types.LONGVARBINARY, "bytea"),
                ColumnDefinition.of(Types.BLOB, "bytea"),
                ColumnDefinition.of(Types.OTHER, "bytea"),
                /*other*/
                ColumnDefinition.of(Types.ARRAY, "text"),
                ColumnDefinition.of(Types.STRUCT, "text"),
                ColumnDefinition.of(Types.JAVA_OBJECT, "json"),
                ColumnDefinition.of(Types.SQLXML, "xml"),
                /*special*/
                ColumnDefinition.of(-99, "money"),
                ColumnDefinition.of(-100, "uuid"),
                ColumnDefinition.of(3904, "int4range"),
                ColumnDefinition.of(3926, "int8range"),
                ColumnDefinition.of(3906, "numrange"),
                ColumnDefinition.of(3912, "daterange"),
                ColumnDefinition.of(3908, "tsrange"),
                ColumnDefinition.of(3910, "tstzrange"),
                ColumnDefinition.of(600, "point"),
                ColumnDefinition.of(628, "line"),
                ColumnDefinition.of(601, "lseg"),
                ColumnDefinition.of(603, "box"),
                ColumnDefinition.of(602, "path"),
                ColumnDefinition.of(604, "polygon"),
                ColumnDefinition.of(718, "circle"),
                ColumnDefinition.of(114, "json"),
                ColumnDefinition.of(3802, "jsonb")
        }).collect(Collectors.groupingBy(ColumnDefinition::getType));
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        this.map = builder.build();
    }

    @Override
    void initFunction() throws SQLException {
        registerReaderFunction(LambdaWrapper.rethrowColumnF((rs, i, meta) -> {
            if (meta.getColumnTypeName().equalsIgnoreCase("interval")) {
                return new StringColumn(rs.getString(i));
            } else {
                return new BytesColumn(rs.getBytes(i), SpecificType.get(meta.getColumnType()));
            }
        }), new int[]{
                Types.OTHER
        });
        registerWriterFunction(LambdaWrapper.rethrowColumnC((ps, i, meta, v) -> ps.setString(i, StringUtils.replace(v.asString(), NOT_RECOGNIZED_CHAR, ""))),
                new int[]{
                        Types.CHAR,
                        Types.NCHAR,
                        Types.VARCHAR,
                        Types.NVARCHAR,
                        Types.LONGVARCHAR,
                        Types.LONGNVARCHAR,
                        Types.CLOB,
                        Types.NCLOB,
                        114,
                        3802
                });
        registerWriterFunction(LambdaWrapper.rethrowColumnC((ps, i, meta, v) -> {
            ps.setString(i, v.asString());
        }), new int[]{
                Types.BIT
        });
        registerFunction(LambdaWrapper.rethrowColumnF((rs, i, meta) -> new StringColumn(rs.getString(i))), LambdaWrapper.rethrowColumnC((ps, i, meta, v) -> ps.setString(i, v.asString())), new int[]{
                -99
        });
        registerFunction(LambdaWrapper.rethrowColumnF((rs, i, meta) -> new StringColumn(rs.getString(i))), LambdaWrapper.rethrowColumnC((ps, i, meta, v) -> ps.setString(i, v.asString())), new int[]{
                -100
        });
        registerFunction(LambdaWrapper.rethrowColumnF((rs, i, meta) -> new StringColumn(rs.getString(i))), LambdaWrapper.rethrowColumnC((ps, i, meta, v) -> ps.setString(i, v.asString())), new int[]{
                3904,
                3926,
                3906,
                3912,
                3908,
                3910,
                600,
                628,
                601,
                603,
                602,
                604,
                718
        });
    }

}
