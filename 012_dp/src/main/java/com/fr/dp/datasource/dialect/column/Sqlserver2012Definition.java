/*
 * Gives SQL Server 2012 its own type table while keeping every reader, writer and writer-selection
 * rule of the 2005 definition, because only initMapper is overridden. The table differs from the
 * 2005 one only in its temporal entries and a few negative codes. DATE, TIME and TIMESTAMP map to
 * date, time and datetime2 instead of datetime. The codes -155, -151 and -150 map to datetime2,
 * -158 maps to datetimeoffset, and -148 and -146 map to double precision. The result replaces the
 * inherited map, so the 2005 getWriterFunction fallback looks codes up here.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.third.guava.collect.ImmutableMap;

import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Sqlserver2012Definition extends Sqlserver2005Definition {

    @Override
    void initMapper() {
        // Entries are grouped per type code with encounter order kept, so ColumnMapper.of sees
        // each type's entries in the order listed. For example, VARCHAR arrives as text (bound 0),
        // then varchar($l) (bound 4000), then varchar(max) (no bound).
        Map<Integer, List<ColumnDefinition>> collect = Stream.of(
                ColumnDefinition.of(Types.BIT, 1, "bit"),
                ColumnDefinition.of(Types.BIT, "varbinary($l)"),
                ColumnDefinition.of(Types.BOOLEAN, "bit"),
                ColumnDefinition.of(Types.BINARY, 0, "binary(8000)"),
                ColumnDefinition.of(Types.BINARY, 8000, "binary($l)"),
                ColumnDefinition.of(Types.BINARY, "varbinary(max)"),
                ColumnDefinition.of(Types.VARBINARY, 0, "varbinary(8000)"),
                ColumnDefinition.of(Types.VARBINARY, 8000, "varbinary($l)"),
                ColumnDefinition.of(Types.VARBINARY, "varbinary(max)"),
                ColumnDefinition.of(Types.LONGVARBINARY, "varbinary(max)"),
                ColumnDefinition.of(Types.BLOB, "varbinary(max)"),
                ColumnDefinition.of(Types.SMALLINT, "smallint"),
                ColumnDefinition.of(Types.TINYINT, "tinyint"),
                ColumnDefinition.of(Types.INTEGER, "int"),
                ColumnDefinition.of(Types.BIGINT, "bigint"),
                ColumnDefinition.of(Types.FLOAT, 24, "real"),
                ColumnDefinition.of(Types.FLOAT, 53, "float"),
                ColumnDefinition.of(Types.FLOAT, "double precision"),
                ColumnDefinition.of(Types.REAL, 24, "real"),
                ColumnDefinition.of(Types.REAL, "float"),
                ColumnDefinition.of(Types.DOUBLE, "double precision"),
                ColumnDefinition.of(Types.NUMERIC, 0, "numeric(38,19)"),
                ColumnDefinition.of(Types.NUMERIC, 38, 0, "numeric($p,0)"),
                ColumnDefinition.of(Types.NUMERIC, 38, 38, "numeric($p,$s)"),
                ColumnDefinition.of(Types.NUMERIC, Integer.MAX_VALUE, 0, "numeric(38,0)"),
                ColumnDefinition.of(Types.NUMERIC, Integer.MAX_VALUE, 38, "numeric(38,$s)"),
                ColumnDefinition.of(Types.NUMERIC, "numeric(38,19)"),
                ColumnDefinition.of(Types.DECIMAL, 0, "decimal(38,19)"),
                ColumnDefinition.of(Types.DECIMAL, 38, 0, "decimal($p,0)"),
                ColumnDefinition.of(Types.DECIMAL, 38, 38, "decimal($p,$s)"),
                ColumnDefinition.of(Types.DECIMAL, Integer.MAX_VALUE, 0, "decimal(38,0)"),
                ColumnDefinition.of(Types.DECIMAL, Integer.MAX_VALUE, 38, "decimal(38,$s)"),
                ColumnDefinition.of(Types.DECIMAL, "decimal(38,19)"),
                ColumnDefinition.of(Types.CHAR, 0, "text"),
                ColumnDefinition.of(Types.CHAR, 1, "char(1)"),
                ColumnDefinition.of(Types.CHAR, 8000, "char($l)"),
                ColumnDefinition.of(Types.CHAR, "text"),
                ColumnDefinition.of(Types.NCHAR, 1, "nchar(1)"),
                ColumnDefinition.of(Types.NCHAR, 4000, "nchar($l)"),
                ColumnDefinition.of(Types.NCHAR, "ntext"),
                ColumnDefinition.of(Types.VARCHAR, 0, "text"),
                ColumnDefinition.of(Types.VARCHAR, 4000, "varchar($l)"),
                ColumnDefinition.of(Types.VARCHAR, "varchar(max)"),
                ColumnDefinition.of(Types.LONGVARCHAR, "text"),
                ColumnDefinition.of(Types.NVARCHAR, 4000, "nvarchar($l)"),
                ColumnDefinition.of(Types.NVARCHAR, "nvarchar(max)"),
                ColumnDefinition.of(Types.LONGNVARCHAR, "ntext"),
                ColumnDefinition.of(Types.CLOB, "varchar(max)"),
                ColumnDefinition.of(Types.NCLOB, "nvarchar(max)"),
                ColumnDefinition.of(Types.DATE, "date"),
                ColumnDefinition.of(Types.TIME, "time"),
                ColumnDefinition.of(Types.TIMESTAMP, "datetime2"),
                ColumnDefinition.of(Types.OTHER, "varbinary(max)"),
                ColumnDefinition.of(Types.SQLXML, "varchar(max)"),
                ColumnDefinition.of(-155, "datetime2"),
                ColumnDefinition.of(-158, "datetimeoffset"),
                ColumnDefinition.of(-157, "geometry"),
                ColumnDefinition.of(-151, "datetime2"),
                ColumnDefinition.of(-150, "datetime2"),
                ColumnDefinition.of(-148, "double precision"),
                ColumnDefinition.of(-146, "double precision"),
                ColumnDefinition.of(-145, 40, "varchar($l)"),
                ColumnDefinition.of(-156, 8016, "varchar($l)"),
                ColumnDefinition.of(Types.ARRAY, "varchar(max)"),
                ColumnDefinition.of(Types.STRUCT, "varchar(max)"),
                ColumnDefinition.of(Types.JAVA_OBJECT, "varchar(max)"))
                .collect(Collectors.groupingBy(ColumnDefinition::getType));
        // Keys are distinct after grouping, so the builder's duplicate-key check cannot fail.
        ImmutableMap.Builder<Integer, ColumnMapper> builder = ImmutableMap.builder();
        collect.forEach((k, v) -> builder.put(k, ColumnMapper.of(k, v)));
        // The inherited DATE and TIMESTAMP writers still run before this map is consulted. A null
        // DATE, and a null TIMESTAMP without the time zone property, is therefore still written as
        // 1900-01-01 even though the column types are now date and datetime2.
        this.map = builder.build();
    }
}
