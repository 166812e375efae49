/*
 * Defines the StarRocks column types as MappingField entries and indexes them by name when the
 * class loads. One type can be fetched by exact name, or all of them as an unmodifiable list in
 * declaration order.
 */
package com.fr.dp.datasource.common;

import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.third.guava.collect.Lists;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarRocksMappingFields {
    /**
     * Only decimal, datetime, char and varchar carry a pattern and a template. The rest, including
     * array, map and struct, are given only a name.
     */
    private static List<MappingField> fields = Lists.newArrayList(
            new MappingField("boolean"),
            new MappingField("tinyint"),
            new MappingField("smallint"),
            new MappingField("int"),
            new MappingField("bigint"),
            new MappingField("largeint"),
            new MappingField("float"),
            new MappingField("double"),
            new MappingField("decimal",
                    "decimal(?:\\((?:-?\\d+)(?:,-?\\d+)?\\))?",
                    "decimal($p,$s)",
                    true, 0, 38,
                    true, 0, 38
            ),
            new MappingField("date"),
            new MappingField("datetime",
                    "datetime(?:\\(\\d+\\))?",
                    "datetime($p)",
                    true, 0, 6),
            new MappingField("char",
                    "char(?:\\(\\d+\\))?",
                    "char($l)",
                    true, 1, 255),
            new MappingField("varchar",
                    "varchar(?:\\(\\d+\\))?",
                    "varchar($l)",
                    true, 1, 65533),
            new MappingField("string"),
            new MappingField("hll"),
            new MappingField("bitmap"),
            new MappingField("quantile_state"),
            new MappingField("array"),
            new MappingField("map"),
            new MappingField("struct"),
            new MappingField("json"),
            new MappingField("agg_state")
    );
    /**
     * Filled once in the static block. If a name appeared twice, the map would keep the later
     * entry while the list kept both.
     */
    private static Map<String, MappingField> fieldsMap = new HashMap<>();

    static {
        for (MappingField f : fields) {
            fieldsMap.put(f.getName(), f);
        }
    }

    public static MappingField getField(String fieldName) {
        // Returns null for any name not in the list, including a name in a different case or one
        // with arguments, such as "varchar(20)".
        return fieldsMap.getOrDefault(fieldName, null);
    }

    public static List<MappingField> getAllFields() {
        return Collections.unmodifiableList(fields);
    }
}
