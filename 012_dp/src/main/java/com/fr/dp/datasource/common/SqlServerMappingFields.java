/*
 * Holds the fixed list of SQL Server column types as MappingField entries and serves them either
 * by exact name or as a whole list. The list is built once when the class loads, and the static
 * block then indexes it by name into a map, so both lookups return the same instances. Types that
 * take arguments carry a regex that recognises the bare name or the name with arguments, plus a
 * template with $p, $s or $l placeholders; the other types carry only a name.
 */
package com.fr.dp.datasource.common;

import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.third.guava.collect.Lists;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlServerMappingFields {
    /**
     * getAllFields exposes entries in this order, and the static block indexes them in this order.
     * For decimal, the pattern accepts "decimal", "decimal(10)" and "decimal(10,2)", with optional
     * minus signs and no spaces inside the parentheses.
     */
    private static List<MappingField> fields = Lists.newArrayList(
            new MappingField("bit"),
            new MappingField("tinyint"),
            new MappingField("smallint"),
            new MappingField("int"),
            new MappingField("bigint"),
            new MappingField("decimal",
                    "decimal(?:\\((?:-?\\d+)(?:,-?\\d+)?\\))?",
                    "decimal($p,$s)",
                    true, 1, 38,
                    true, 1, 38
            ),
            new MappingField("numeric",
                    "numeric(?:\\((?:-?\\d+)(?:,-?\\d+)?\\))?",
                    "numeric($p,$s)",
                    true, 1, 38,
                    true, 1, 38
            ),
            new MappingField("smallmoney"),
            new MappingField("money"),
            new MappingField("float",
                    "float(?:\\(\\d+\\))?",
                    "float($p)",
                    true, 1, 53),
            new MappingField("real"),
            new MappingField("char",
                    "char(?:\\(\\d+\\))?",
                    "char($l)",
                    true, 1, 8000),
            new MappingField("varchar",
                    "varchar(?:\\(\\d+\\))?",
                    "varchar($l)",
                    true, 1, 8000),
            new MappingField("nchar",
                    "nchar(?:\\(\\d+\\))?",
                    "nchar($l)",
                    true, 1, 4000),
            new MappingField("nvarchar",
                    "nvarchar(?:\\(\\d+\\))?",
                    "nvarchar($l)",
                    true, 1, 4000),
            new MappingField("binary",
                    "binary(?:\\(\\d+\\))?",
                    "binary($l)",
                    true, 1, 8000),
            new MappingField("varbinary",
                    "varbinary(?:\\(\\d+\\))?",
                    "varbinary($l)",
                    true, 1, 8000),
            new MappingField("text"),
            new MappingField("ntext"),
            new MappingField("image"),
            new MappingField("date"),
            new MappingField("time",
                    "time(?:\\(\\d+\\))?",
                    "time($p)",
                    true, 0, 7),
            new MappingField("datetime"),
            new MappingField("datetime2"),
            new MappingField("smalldatetime"),
            new MappingField("datetimeoffset",
                    "datetimeoffset(?:\\(\\d+\\))?",
                    "datetimeoffset($p)",
                    true, 0, 7)
    );
    /**
     * Filled only by the static block below. Static initialisers run in textual order, so fields
     * is already built when the block runs.
     */
    private static Map<String, MappingField> fieldsMap = new HashMap<>();

    static {
        for (MappingField f : fields) {
            fieldsMap.put(f.getName(), f);
        }
    }

    /**
     * The match is exact and case-sensitive, so "INT" or "varchar(50)" returns null. Callers must
     * pass the bare lower-case name and must handle a null result.
     */
    public static MappingField getField(String fieldName) {
        return fieldsMap.getOrDefault(fieldName, null);
    }

    public static List<MappingField> getAllFields() {
        // The view stops callers from changing the list but still reflects it, because
        // unmodifiableList wraps the static list rather than copying it.
        return Collections.unmodifiableList(fields);
    }
}
