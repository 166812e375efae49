/*
 * Turns a column's reported type name into a declaration with its precision and scale substituted,
 * using a fixed table of names, aliases and templates given to the parent.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.StringUtils;

/**
 * Doris 类型读取器
 *
 */
public class DorisTypeReader extends AbstractTypeReader {
    /**
     * Only the boolean entry has an alias list, holding bit; the char and varchar templates use
     * $p, so precision fills their length.
     */
    public DorisTypeReader() {
        super(generateImmutableTypeMap(Lists.newArrayList(
                DBDataType.of("boolean", Lists.newArrayList("bit"), "boolean"),
                DBDataType.of("tinyint", null, "tinyint"),
                DBDataType.of("smallint", null, "smallint"),
                DBDataType.of("int", null, "int"),
                DBDataType.of("bigint", null, "bigint"),
                DBDataType.of("largeint", null, "largeint"),
                DBDataType.of("decimal", null, "decimal($p,$s)"),
                DBDataType.of("decimalv3", null, "decimalv3($p,$s)"),
                DBDataType.of("double", null, "double"),
                DBDataType.of("float", null, "float"),
                DBDataType.of("date", null, "date"),
                DBDataType.of("datetime", null, "datetime"),
                DBDataType.of("datev2", null, "datev2"),
                DBDataType.of("datetimev2", null, "datetimev2"),
                DBDataType.of("char", null, "char($p)"),
                DBDataType.of("varchar", null, "varchar($p)"),
                DBDataType.of("string", null, "string")
        )));
    }

    @Override
    public String getDialectTypeName(final ColumnMetaInfo column) {
        // Lowercasing puts driver names such as VARCHAR in the same case as the table; a null type
        // name throws NullPointerException here.
        String typeName = column.getColumnTypeName().toLowerCase();
        // 优先使用名字匹配
        DBDataType matchType = fromNameOrAlias(typeName);
        int precision = column.getPrecision();
        int scale = column.getScale();
        String reTypeName = typeName;
        // When fromNameOrAlias returns null, the lowercased name itself goes through the same
        // replacements, so an unmatched JSONB comes back as jsonb.
        if (matchType != null) {
            reTypeName = matchType.getDefinitionTemplate();
        }
        // For example, DECIMALV3 with precision 10 and scale 2 gives decimalv3(10,2), while int
        // has no placeholder and passes through unchanged.
        reTypeName = StringUtils.replace(reTypeName, "$p", String.valueOf(precision));
        reTypeName = StringUtils.replace(reTypeName, "$s", String.valueOf(scale));
        return reTypeName;
    }
}
