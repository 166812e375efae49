/*
 * Turns a column's reported type name into a StarRocks type declaration. The constructor registers
 * fourteen names, none with an alias, each with a template. getDialectTypeName looks up the
 * lowercased name, then fills $p with the precision and $s with the scale.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.StringUtils;

public class StarRocksTypeReader extends AbstractTypeReader {
    public StarRocksTypeReader() {
        super(generateImmutableTypeMap(Lists.newArrayList(
                DBDataType.of("boolean", null, "boolean"),
                DBDataType.of("tinyint", null, "tinyint"),
                DBDataType.of("smallint", null, "smallint"),
                DBDataType.of("int", null, "int"),
                DBDataType.of("bigint", null, "bigint"),
                DBDataType.of("largeint", null, "largeint"),
                DBDataType.of("decimal", null, "decimal($p,$s)"),
                DBDataType.of("float", null, "float"),
                DBDataType.of("double", null, "double"),
                DBDataType.of("date", null, "date"),
                DBDataType.of("datetime", null, "datetime"),
                DBDataType.of("char", null, "char($p)"),
                DBDataType.of("varchar", null, "varchar($p)"),
                DBDataType.of("string", null, "string")
        )));
    }

    @Override
    public String getDialectTypeName(ColumnMetaInfo column) {
        // The column type name must not be null, since toLowerCase is called on it directly.
        String type = column.getColumnTypeName().toLowerCase();
        DBDataType dataType = fromNameOrAlias(type);
        int precision = column.getPrecision();
        int scale = column.getScale();
        // An unregistered name is kept in lowercase, so JSON becomes json, and with no
        // placeholders in it the replacements below change nothing.
        String typeName = type;
        if (dataType != null) {
            typeName = dataType.getDefinitionTemplate();
        }
        // DECIMAL with precision 18 and scale 4 becomes decimal(18,4). VARCHAR with precision 64
        // becomes varchar(64), because the char and varchar templates use $p for the length.
        typeName = StringUtils.replace(typeName, "$p", String.valueOf(precision));
        typeName = StringUtils.replace(typeName, "$s", String.valueOf(scale));
        return typeName;
    }
}
