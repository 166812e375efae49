/*
 * Turns SQL Server column metadata into a type definition string. The constructor registers SQL
 * Server type names, their aliases and their definition templates with the base reader.
 * doGetDialectTypeName looks up the lowercased metadata type name and returns its template. It
 * handles float precision and the max-length forms of varchar, nvarchar and varbinary specially.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.third.guava.collect.Lists;

public class SqlServerTypeReader extends AbstractTypeReader {

    /**
     * Precision that marks a varchar or varbinary column as (max). It equals Integer.MAX_VALUE.
     */
    private static final int VARCHAR_MAX_PRECISION_JDBC = 2147483647;
    /**
     * Precision that marks an nvarchar column as (max). It is half the varchar value, rounded
     * down.
     */
    private static final int NVARCHAR_MAX_PRECISION_JDBC = 1073741823;

    /**
     * Aliases let "integer" resolve to int, and "numeric" and "dec" resolve to decimal. Templates
     * with "$p" or "$s" keep those placeholders unfilled.
     */
    public SqlServerTypeReader() {
        super(generateImmutableTypeMap(
                Lists.newArrayList(
                        DBDataType.of("bit", null, "bit"),
                        DBDataType.of("tinyint", null, "tinyint"),
                        DBDataType.of("smallint", null, "smallint"),
                        DBDataType.of("int", Lists.newArrayList("integer"), "int"),
                        DBDataType.of("bigint", null, "bigint"),
                        DBDataType.of("decimal", Lists.newArrayList("numeric", "dec"), "decimal($p,$s)"),
                        DBDataType.of("smallmoney", null, "smallmoney"),
                        DBDataType.of("money", null, "money"),
                        DBDataType.of("float", null, "double precision"),
                        DBDataType.of("real", null, "real"),
                        DBDataType.of("binary", null, "binary($p)"),
                        DBDataType.of("varbinary", null, "varbinary($p)"),
                        DBDataType.of("char", null, "char($p)"),
                        DBDataType.of("nchar", null, "nchar($p)"),
                        DBDataType.of("varchar", null, "varchar($p)"),
                        DBDataType.of("nvarchar", null, "nvarchar($p)"),
                        DBDataType.of("ntext", null, "ntext"),
                        DBDataType.of("text", null, "text"),
                        DBDataType.of("image", null, "image"),
                        DBDataType.of("date", null, "date"),
                        DBDataType.of("time", null, "time($s)"),
                        DBDataType.of("datetime", null, "datetime"),
                        DBDataType.of("smalldatetime", null, "smalldatetime"),
                        DBDataType.of("datetime2", null, "datetime2($s)"),
                        DBDataType.of("datetimeoffset", null, "datetimeoffset($s)")
                )
        ));
    }

    @Override
    public String doGetDialectTypeName(ColumnMetaInfo column) {
        // Lowercasing lets "VARCHAR" and "varchar" resolve alike. An unknown name is returned in
        // this lowercased form, so "UNIQUEIDENTIFIER" becomes "uniqueidentifier".
        String columnTypeName = column.getColumnTypeName().toLowerCase();
        int precision = column.getPrecision();
        String typeDefinition;
        DBDataType dbDataType = fromNameOrAlias(columnTypeName);
        if (dbDataType != null) {
            typeDefinition = dbDataType.getDefinitionTemplate();
            switch (dbDataType.getName()) {
                case "float":
                    // A float with precision 7 becomes "real". Any other float precision, say 53,
                    // keeps the "double precision" template.
                    if (precision == 7) {
                        return "real";
                    }
                    break;
                case "varbinary":
                case "varchar":
                    if (precision == VARCHAR_MAX_PRECISION_JDBC) {
                        // Builds the max form from the matched name, so a varchar of precision
                        // 2147483647 yields "varchar(max)" and a varbinary yields
                        // "varbinary(max)". Other precisions keep the "$p" template.
                        typeDefinition = columnTypeName + "(max)";
                    }
                    break;
                case "nvarchar":
                    if (precision == NVARCHAR_MAX_PRECISION_JDBC) {
                        typeDefinition = "nvarchar(max)";
                    }
                    break;
                default:
                    break;
            }
        } else {
            typeDefinition = columnTypeName;
        }
        return typeDefinition;
    }
}
