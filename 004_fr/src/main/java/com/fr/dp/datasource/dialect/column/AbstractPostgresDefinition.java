package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.record.BytesColumn;
import com.fr.dp.datasource.record.SpecificType;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.util.LambdaWrapper;
import com.fr.third.guava.collect.ImmutableMap;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class AbstractPostgresDefinition extends AbstractDefinition {

    private static final String NOT_RECOGNIZED_CHAR = "\u0000";

    @Override
    void initMapper() {
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(-7, 1, "bit"),
                ColumnDefinition.of(-7, 10485760, "bit($l)"),
                ColumnDefinition.of(-7, "bytea"),
                ColumnDefinition.of(16, "bool"),
                // varchar char text
                ColumnDefinition.of(1, 0, "text"),
                ColumnDefinition.of(1, 10485760, "char($l)"),
                ColumnDefinition.of(1, "text"),
                ColumnDefinition.of(-15, 10485760, "char($l)"),
                ColumnDefinition.of(-15, "text"),
                ColumnDefinition.of(12, 0, "text"),
                ColumnDefinition.of(12, 10485760, "varchar($l)"),
                ColumnDefinition.of(12, "text"),
                ColumnDefinition.of(-9, 10485760, "varchar($l)"),
                ColumnDefinition.of(-9, "text"),
                ColumnDefinition.of(-1, "text"),
                ColumnDefinition.of(-16, "text"),
                ColumnDefinition.of(2005, "text"),
                ColumnDefinition.of(2011, "text"),

                //smallint tinyint integer bigint
                ColumnDefinition.of(5, "int2"),
                ColumnDefinition.of(-6, "int2"),
                ColumnDefinition.of(4, "int4"),
                ColumnDefinition.of(-5, "int8"),

                //real
                ColumnDefinition.of(6, "float4"),
                ColumnDefinition.of(7, "float4"),

                //float
                ColumnDefinition.of(8, "float8"),

                //number
                ColumnDefinition.of(2, 0, 0, "numeric", true, true),
                ColumnDefinition.of(2, 126, -127, "numeric", false, true),
                ColumnDefinition.of(2, "numeric($p,$s)"),

                //decimal
                ColumnDefinition.of(3, 0, "numeric(64,30)"),
                ColumnDefinition.of(3, "numeric($p,$s)"),

                //date type
                ColumnDefinition.of(91, "date"),
                ColumnDefinition.of(92, "time"),
                ColumnDefinition.of(93, "timestamp"),

                // 这些类型以bytes保存
                ColumnDefinition.of(-2, "bytea"),
                ColumnDefinition.of(-3, "bytea"),
                ColumnDefinition.of(-4, "bytea"),
                ColumnDefinition.of(2004, "bytea"),
                ColumnDefinition.of(1111, "bytea"),
                ColumnDefinition.of(2003, "text"),
                ColumnDefinition.of(2002, "text"),
                ColumnDefinition.of(2000, "json"),
                ColumnDefinition.of(2009, "xml"),

                // money uuid
                ColumnDefinition.of(-99, "money"),
                ColumnDefinition.of(-100, "uuid")

        )
                .collect(Collectors.groupingBy(ColumnDefinition::getType));

        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        map = builder.build();
    }

    @Override
    void initFunction() throws SQLException {
        // pgSql中的不支持的类型的全局对应策略
        registerReaderFunction(
                LambdaWrapper.rethrowColumnF((r, i, d) -> {
                    if (d.getColumnTypeName().equalsIgnoreCase("interval")){
                        return new StringColumn(r.getString(i));
                    }
                    return new BytesColumn(r.getBytes(i), SpecificType.get(d.getColumnType()));
                }),
                1111
        );
        // pgSql中的作为text的全局对应策略
        registerWriterFunction(
                LambdaWrapper.rethrowColumnC((p, i, d, c) -> p.setString(i, StringUtils.replace(c.asString(), NOT_RECOGNIZED_CHAR, ""))),
                12, -9, -1, -16, 1, -15, 2005, 2011
        );
        // 为bit类型定义的特殊对应策略
        registerWriterFunction(LambdaWrapper.rethrowColumnC((p, i, d, c) -> p.setString(i, c.asString())), -7);

        // pgSql中money类型的特殊对应策略
        registerFunction(
                LambdaWrapper.rethrowColumnF((r, i, d) -> new StringColumn(r.getString(i))),
                LambdaWrapper.rethrowColumnC((p, i, d, c) -> p.setString(i, c.asString())),
                -99
        );

        // pgSql中uuid类型的特殊对应策略
        registerFunction(
                LambdaWrapper.rethrowColumnF((r, i, d) -> new StringColumn(r.getString(i))),
                LambdaWrapper.rethrowColumnC((p, i, d, c) -> p.setString(i, c.asString())),
                -100
        );
    }
}
