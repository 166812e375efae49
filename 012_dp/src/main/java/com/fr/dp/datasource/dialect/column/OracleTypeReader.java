/*
 * Turns a column's reported Oracle type name, precision and scale into a type definition template.
 * The constructor passes DBDataType entries (name, optional aliases, template) to
 * generateImmutableTypeMap. doGetDialectTypeName lowercases the type name, looks it up by name or
 * alias through fromNameOrAlias, and returns the matching template, or the lowercased name itself
 * when nothing matches.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.third.guava.collect.Lists;

/***
 * @description: 读取字段的映射类型
 */
public class OracleTypeReader extends AbstractTypeReader {

    /**
     * Aliases let synonyms such as varchar, numeric, decimal or character resolve to the same
     * entry; entries given null list no aliases.
     */
    public OracleTypeReader() {
        super(generateImmutableTypeMap(
                Lists.<DBDataType>newArrayList(
                        DBDataType.of("binary_double", null, "binary_double"),
                        DBDataType.of("binary_float", null, "binary_float"),
                        DBDataType.of("blob", null, "blob"),
                        DBDataType.of("clob", null, "clob"),
                        DBDataType.of("nclob", null, "nclob"),
                        DBDataType.of("char", Lists.newArrayList("character"), "char($p)"),
                        DBDataType.of("nchar", Lists.newArrayList("national character", "national char"), "nchar($p)"),
                        DBDataType.of("date", null, "date"),
                        DBDataType.of("timestamp", null, "timestamp($s)"),
                        DBDataType.of("timestamp with time zone", null, "timestamp($s) with time zone"),
                        DBDataType.of("timestamp with local time zone", null, "timestamp($s) with local time zone"),
                        DBDataType.of("number", Lists.newArrayList("numeric", "decimal"), "number($p,$s)"),
                        DBDataType.of("varbinary", null, "varbinary($p)"),
                        DBDataType.of("raw", null, "raw($p)"),
                        DBDataType.of("long raw", null, "long raw"),
                        DBDataType.of("varchar2", Lists.newArrayList("varchar"), "varchar2($p)"),
                        DBDataType.of("nvarchar2", Lists.newArrayList("national character", "national char"), "nvarchar2($p)")
                )
        ));
    }

    @Override
    public String doGetDialectTypeName(ColumnMetaInfo column) {
        // 获取字段的原始类型
        String columnTypeName = column.getColumnTypeName().toLowerCase();
        int precision = column.getPrecision();
        int scale = column.getScale();

        // Templates come back with their $p and $s placeholders unfilled; precision and scale are
        // used here only for the number special case.
        DBDataType dbDataType = fromNameOrAlias(columnTypeName);
        String typeDefinition;
        if (dbDataType != null) {
            typeDefinition = dbDataType.getDefinitionTemplate();
            // oracle number类型scale=-127为未指定长度
            if ("number".equals(dbDataType.getName()) && scale == -127) {
                // The check uses the entry name, so columns reported as numeric or decimal also
                // take this branch. With scale -127: precision 0 gives number, 126 gives float,
                // and 10 gives float($p).
                if (precision == 0) {
                    // 动态number(*)
                    typeDefinition = "number";
                } else if (precision == 126) {
                    // 不定长float
                    typeDefinition = "float";
                } else {
                    // 用户自定义了 ‘float($p)’
                    typeDefinition = "float($p)";
                }
            }
        } else {
            // 无对应实现直接返回原始类型名
            typeDefinition = columnTypeName;
        }
        return typeDefinition;
    }
}
