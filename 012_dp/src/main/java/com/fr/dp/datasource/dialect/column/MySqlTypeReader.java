/*
 * Builds a MySQL column definition string from a column's reported type name, precision and scale.
 * The constructor gives the base class a table of known names, their aliases and templates with $p
 * and $s placeholders. getDialectTypeName lowercases the name, splits off a trailing unsigned
 * marker and looks the name up with fromNameOrAlias. It then picks or adjusts a template per type,
 * fills in precision and scale, and puts the unsigned marker back. A name not found in the table
 * becomes the template itself.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.StringUtils;

public class MySqlTypeReader extends AbstractTypeReader {

    /**
     * Nine characters, the suffix with its leading space, so "int unsigned" (12 characters) is cut
     * back to "int".
     */
    private static final int UNSIGNED_POSTFIX_LENGTH = " unsigned".length();
    @SuppressWarnings("squid:S109")
    private static final int FLOAT_AND_DOUBLE_SCALE_UNSPECIFIED = 31;
    /**
     * Precision bounds for replacing a varchar name reported with type code -1: up to 255 gives
     * tinytext, up to 65535 text, up to 16777215 mediumtext, and anything larger longtext.
     */
    private static final int TINYTEXT_MAX_LENGTH = 255;
    private static final int TEXT_MAX_LENGTH = 65535;
    private static final int MEDIUMTEXT_MAX_LENGTH = 16777215;

    public MySqlTypeReader() {
        // Each entry holds a canonical name, optional aliases and a template, so a reported
        // "integer" resolves to the int entry.
        super(generateImmutableTypeMap(Lists.newArrayList(
            DBDataType.of("bit", null, "bit($p)"),
            DBDataType.of("tinyint", null, "tinyint"),
            DBDataType.of("smallint", null, "smallint"),
            DBDataType.of("mediumint", null, "mediumint"),
            DBDataType.of("int", Lists.newArrayList("integer"), "int"),
            DBDataType.of("bigint", null, "bigint"),
            DBDataType.of("decimal", Lists.newArrayList("numeric", "dec", "fixed"), "decimal($p,$s)"),
            DBDataType.of("float", null, "float"),
            DBDataType.of("double", Lists.newArrayList("double precision"), "double"),
            DBDataType.of("date", null, "date"),
            DBDataType.of("time", null, "time($s)"),
            DBDataType.of("datetime", null, "datetime($s)"),
            DBDataType.of("timestamp", null, "timestamp($s)"),
            DBDataType.of("year", null, "year"),
            DBDataType.of("char", null, "char($p)"),
            DBDataType.of("varchar", null, "varchar($p)"),
            DBDataType.of("binary", null, "binary($p)"),
            DBDataType.of("varbinary", null, "varbinary($p)"),
            DBDataType.of("tinyblob", null, "tinyblob"),
            DBDataType.of("tinytext", null, "tinytext"),
            DBDataType.of("blob", null, "blob"),
            DBDataType.of("text", null, "text"),
            DBDataType.of("mediumtext", null, "mediumtext"),
            DBDataType.of("mediumblob", null, "mediumblob"),
            DBDataType.of("longblob", null, "longblob"),
            DBDataType.of("longtext", null, "longtext"),
            DBDataType.of("enum", null, "enum"),
            DBDataType.of("set", null, "set"),
            DBDataType.of("json", null, "json")
        )));
    }

    @Override
    public String getDialectTypeName(ColumnMetaInfo column) {
        // Lowercased so the suffix test and the switch on canonical names work whatever case the
        // name is reported in.
        String columnTypeName = column.getColumnTypeName().toLowerCase();
        boolean isUnsigned = false;
        if (StringUtils.endsWith(columnTypeName, "unsigned")) {
            columnTypeName = columnTypeName.substring(0, columnTypeName.length() - UNSIGNED_POSTFIX_LENGTH);
            isUnsigned = true;
        }

        int precision = column.getPrecision();
        int scale = column.getScale();
        String typeDefinition;

        // Null when neither a name nor an alias matches.
        DBDataType dbDataType = fromNameOrAlias(columnTypeName);
        if (dbDataType != null) {
            typeDefinition = dbDataType.getDefinitionTemplate();
            switch (dbDataType.getName()) {
                case "tinyint":
                    // A width of 1 is kept as tinyint(1); every other width gives plain tinyint.
                    if (precision == 1) {
                        typeDefinition = "tinyint(1)";
                    }
                    break;
                case "varchar":
                    // -1 is java.sql.Types.LONGVARCHAR, and with that code the text type follows
                    // precision. For example, precision 300 is above 255 but not above 65535,
                    // which gives "text".
                    if (column.getColumnType() == -1) {
                        if (precision <= TINYTEXT_MAX_LENGTH) {
                            typeDefinition = "tinytext";
                        } else if (precision <= TEXT_MAX_LENGTH) {
                            typeDefinition = "text";
                        } else if (precision <= MEDIUMTEXT_MAX_LENGTH) {
                            typeDefinition = "mediumtext";
                        } else {
                            typeDefinition = "longtext";
                        }
                    }
                    break;
                case "float":
                    // An explicit scale produces a sized type, so precision 10 with scale 2 gives
                    // float(10,2).
                    if (scale < FLOAT_AND_DOUBLE_SCALE_UNSPECIFIED) {
                        typeDefinition = "float($p,$s)"
                        ;
                    }
                    break;
                case "double":
                    if (scale < FLOAT_AND_DOUBLE_SCALE_UNSPECIFIED) {
                        typeDefinition = "double($p,$s)"
                        ;
                    }
                    break;
                case "time":
                    // Precision is the display width here. A width of 15 gives scale 15 - 10 - 1 =
                    // 4 and so time(4), while a width of 10 or less drops the fraction.
                    if (precision <= 10) {
                        typeDefinition = "time";
                    } else {
                        // fractional digits follow the base width and the separator
                        scale = precision - 10 - 1;
                    }
                    break;
                case "datetime":
                    // Same rule with a base width of 19, so precision 23 gives scale 3 and
                    // datetime(3).
                    if (precision <= 19) {
                        typeDefinition = "datetime";
                    } else {
                        scale = precision - 19 - 1;
                    }
                    break;
                case "timestamp":
                    if (precision <= 19) {
                        typeDefinition = "timestamp";
                    } else {
                        scale = precision - 19 - 1;
                    }
                    break;
                case "year":
                    if (precision == 2) {
                        typeDefinition = "year(2)";
                    }
                    break;
                default:
                    break;
            }
        } else {
            // An unknown type keeps its lowercased reported name.
            typeDefinition = columnTypeName;
        }

        // Substitution runs after the switch so that the scale derived for time, datetime and
        // timestamp reaches the template.
        typeDefinition = StringUtils.replace(typeDefinition, "$p", String.valueOf(precision));
        typeDefinition = StringUtils.replace(typeDefinition, "$s", String.valueOf(scale));

        if (isUnsigned) {
            // Added last so it follows the filled-in width: "decimal unsigned" with precision 10
            // and scale 2 becomes "decimal(10,2) unsigned".
            typeDefinition = typeDefinition + " unsigned";
        }


        return typeDefinition;
    }
}
