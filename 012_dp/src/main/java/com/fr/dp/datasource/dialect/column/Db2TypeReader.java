/*
 * Registers DB2 data types whose definitions carry precision and scale placeholders, and turns a
 * column's reported type name into the matching template.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.third.guava.collect.Lists;

/**
 * @Description DB2 类型转换
 *
 **/
public class Db2TypeReader extends AbstractTypeReader {
    public Db2TypeReader() {
        super(generateImmutableTypeMap(Lists.newArrayList(DBDataType.of("CHARACTER", null, "CHARACTER($p)"),
                DBDataType.of("CHAR", null, "CHAR($p)"),
                DBDataType.of("VARCHAR", null, "VARCHAR($p)"),
                DBDataType.of("CLOB", null, "CLOB($p)"),
                DBDataType.of("GRAPHIC", null, "GRAPHIC($p)"),
                DBDataType.of("VARGRAPHIC", null, "VARGRAPHIC($p)"),
                DBDataType.of("DBCLOB", null, "DBCLOB($p)"),
                DBDataType.of("BINARY", null, "BINARY($p)"),
                DBDataType.of("VARBINARY", null, "VARBINARY($p)"),
                DBDataType.of("BLOB", null, "BLOB($p)"),
                DBDataType.of("DECIMAL", null, "DECIMAL($p, $s)"),
                DBDataType.of("NUMERIC", null, "NUMERIC($p, $s)"))));
    }

    /**
     * Looks up the reported type name by name or alias. A match such as DECIMAL returns its
     * template "DECIMAL($p, $s)" with the placeholders still unfilled. An unregistered name such
     * as INTEGER is returned unchanged.
     */
    public String doGetDialectTypeName(ColumnMetaInfo columnMetaInfo) {
        String typeName = columnMetaInfo.getColumnTypeName();
        DBDataType dbDataType = fromNameOrAlias(columnMetaInfo.getColumnTypeName());
        if (dbDataType != null) {
            typeName = dbDataType.getDefinitionTemplate();
        }

        return typeName;
    }
}
