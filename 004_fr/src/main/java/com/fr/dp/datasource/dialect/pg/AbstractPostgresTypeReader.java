/*
 * Turns PostgreSQL column metadata into a type definition string. The constructor registers each
 * built-in type with its canonical name, aliases and a template, where $p stands for precision and
 * $s for scale. getDialectTypeName looks up the lowercased name, drops the precision or scale
 * where the reported values mean "default" or "unbounded", fills in the placeholders, and restores
 * array syntax.
 */
package com.fr.dp.datasource.dialect.pg;

import com.fr.dp.datasource.dialect.column.AbstractTypeReader;
import com.fr.dp.datasource.dialect.column.DBDataType;
import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.StringUtils;

public class AbstractPostgresTypeReader extends AbstractTypeReader {
    public AbstractPostgresTypeReader() {
        // Aliases let driver-reported short names resolve to the canonical name; for example, int4
        // and int both resolve to integer.
        super(generateImmutableTypeMap(Lists.newArrayList(
                DBDataType.of("bigint", Lists.newArrayList("int8"), "int8"),
                DBDataType.of("bigserial", Lists.newArrayList("serial8"), "bigserial"),
                DBDataType.of("bit", null, "bit($p)"),
                DBDataType.of("bit varying", Lists.newArrayList("varbit"), "bit varying($p)"),
                DBDataType.of("boolean", Lists.newArrayList("bool"), "bool"),
                DBDataType.of("box", null, "box"),
                DBDataType.of("bytea", null, "bytea"),
                DBDataType.of("character", Lists.newArrayList("char", "bpchar"), "char($p)"),
                DBDataType.of("character varying", Lists.newArrayList("varchar"), "varchar($p)"),
                DBDataType.of("cidr", null, "cidr"),
                DBDataType.of("circle", null, "circle"),
                DBDataType.of("date", null, "date"),
                DBDataType.of("double precision", Lists.newArrayList("float8"), "float8"),
                DBDataType.of("inet", null, "inet"),
                DBDataType.of("integer", Lists.newArrayList("int", "int4"), "int4"),
                DBDataType.of("interval", null, "interval"),
                DBDataType.of("json", null, "json"),
                DBDataType.of("jsonb", null, "jsonb"),
                DBDataType.of("line", null, "line"),
                DBDataType.of("lseg", null, "lseg"),
                DBDataType.of("macaddr", null, "macaddr"),
                DBDataType.of("macaddr8", null, "macaddr8"),
                DBDataType.of("money", null, "money"),
                DBDataType.of("numeric", Lists.newArrayList("decimal"), "numeric($p,$s)"),
                DBDataType.of("path", null, "path"),
                DBDataType.of("pg_lsn", null, "pg_lsn"),
                DBDataType.of("point", null, "point"),
                DBDataType.of("polygon", null, "polygon"),
                DBDataType.of("real", Lists.newArrayList("float4"), "float4"),
                DBDataType.of("smallint", Lists.newArrayList("int2"), "int2"),
                DBDataType.of("smallserial", null, "smallserial"),
                DBDataType.of("serial", null, "serial"),
                DBDataType.of("text", null, "text"),
                DBDataType.of("time without time zone", Lists.newArrayList("time"), "time($s)"),
                DBDataType.of("time with time zone", Lists.newArrayList("timetz"), "time($s) with time zone"),
                DBDataType.of("timestamp without time zone", Lists.newArrayList("timestamp"), "timestamp($s)"),
                DBDataType.of("timestamp with time zone", Lists.newArrayList("timestamptz"), "timestamp($s) with time zone"),
                DBDataType.of("tsquery", null, "tsquery"),
                DBDataType.of("tsvector", null, "tsvector"),
                DBDataType.of("txid_snapshot", null, "txid_snapshot"),
                DBDataType.of("pg_snapshot", null, "pg_snapshot"),
                DBDataType.of("uuid", null, "uuid"),
                DBDataType.of("xml", null, "xml")
        )));
    }

    @Override
    public String getDialectTypeName(ColumnMetaInfo column) {
        // Lowercasing lets lookups and the later switch match regardless of how the driver cases
        // the name.
        String columnTypeName = column.getColumnTypeName().toLowerCase();
        boolean isArrayType = false;
        // 如果格式为 _xxx，则为数组类型
        if (columnTypeName.startsWith("_")) {
            // 去除第一个 _ 字符
            columnTypeName = columnTypeName.substring(1);
            isArrayType = true;
        }

        String result;
        int precision = column.getPrecision();
        int scale = column.getScale();
        DBDataType dbDataType = fromNameOrAlias(columnTypeName);
        if (dbDataType != null) {
            result = dbDataType.getDefinitionTemplate();
            // The switch uses the canonical name, so a type found through an alias, such as
            // varchar, still reaches its case.
            switch (dbDataType.getName()) {
                case "numeric":
                    // A precision and scale of 0 and 0 is treated as unconstrained, so bare
                    // numeric is written. numeric(10,2) keeps its template and becomes
                    // "numeric(10,2)".
                    if (precision == 0 && scale == 0) {
                        result = "numeric";
                    }
                    break;
                case "bit":
                    if (precision == 1) {
                        result = "bit";
                    }
                    break;
                case "bit varying":
                    // precision 为2147483647（Integer最大值）则表示无限制
                    if (precision == Integer.MAX_VALUE) {
                        result = "bit varying";
                    }
                    break;
                case "character varying":
                    if (precision == Integer.MAX_VALUE) {
                        result = "varchar";
                    }
                    break;
                case "timestamp with time zone":
                    // 如果scale 为默认精度，则不指定精度
                    if (precision == 35 && scale == 6) {
                        result = "timestamp with time zone";
                    }
                    break;
                case "timestamp without time zone":
                    if (precision == 29 && scale == 6) {
                        result = "timestamp";
                    }
                    break;
                case "time with time zone":
                    if (precision == 21 && scale == 6) {
                        result = "time with time zone";
                    }
                    break;
                case "time without time zone":
                    // Time templates use only $s, so a time column with scale 3 becomes "time(3)"
                    // whatever its precision.
                    if (precision == 15 && scale == 6) {
                        result = "time";
                    }
                    break;
                default:
                    break;
            }
        } else {
            // 其他自定义类型
            result = columnTypeName;
        }

        // Substitution runs after the switch. The bare forms chosen there have no placeholders, so
        // this step leaves them unchanged; for varchar with precision 50, "varchar($p)" becomes
        // "varchar(50)".
        result = StringUtils.replace(result, "$p", String.valueOf(column.getPrecision()));
        result = StringUtils.replace(result, "$s", String.valueOf(column.getScale()));
        // The suffix goes after the size, so _varchar with precision 20 gives "varchar(20)[]".
        if (isArrayType) {
            result = result + "[]";
        }

        return result;
    }
}
