/*
 * Catalogue of Doris column types as MappingField objects, built once when the class loads. The
 * static block fills an ordered list and then indexes the same objects by getName in a map.
 * getField looks a type up by exact name, and getAllFields hands out the whole list read-only.
 * Plain entries carry only a name, while decimal, datetime, char and varchar also pass a regex, a
 * display format and numeric bounds.
 */
package com.fr.dp.datasource.common;

import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.third.guava.collect.Lists;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DorisMappingFields {
    private static List<MappingField> fields;
    private static Map<String, MappingField> fieldsMap = new HashMap<>();

    static {
        // The decimal pattern accepts decimal, decimal(10) and decimal(10,2), and because of the
        // -? also decimal(-1,-2). The datetime pattern accepts datetime or datetime(3).
        fields = Lists.newArrayList(
                new MappingField("boolean"),
                new MappingField("tinyint"),
                new MappingField("smallint"),
                new MappingField("int"),
                new MappingField("bigint"),
                new MappingField("largeint"),
                new MappingField("float"),
                new MappingField("double"),
                new MappingField("decimal",
                /*pattern*/"decimal(?:\\((?:-?\\d+)(?:,-?\\d+)?\\))?",
                /*display-format*/"decimal($p,$s)",
                /*is suggest in UI*/true,
                /*precision-min*/0,
                /*precision-max*/38,
                /*scale-allowed*/true,
                /*scale-min*/0,
                /*scale-max*/38),
                new MappingField("date"),
                new MappingField("datetime",
                /*pattern*/"datetime(?:\\(\\d+\\))?",
                /*display-format*/"datetime($p)",
                /*is suggest in UI*/true,
                /*precision-min*/0,
                /*precision-max*/6),
                new MappingField("char",
                /*pattern*/"char(?:\\(\\d+\\))?",
                /*display-format*/"char($l)",
                /*is suggest in UI*/true,
                /*precision-min*/1,
                /*precision-max*/255),
                new MappingField("varchar",
                /*pattern*/"varchar(?:\\(\\d+\\))?",
                /*display-format*/"varchar($l)",
                /*is suggest in UI*/true,
                /*precision-min*/1,
                /*precision-max*/65533),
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
        for (MappingField f: fields) {
            fieldsMap.put(f.getName(), f);
        }
    }

    public static MappingField getField(String fieldName) {
        // Exact, case-sensitive match on the map key: decimal finds the entry, but DECIMAL or
        // decimal(10,2) returns null.
        return fieldsMap.getOrDefault(fieldName, null);
    }

    public static List<MappingField> getAllFields() {
        // Read-only view of the list; writes through it throw UnsupportedOperationException.
        return Collections.unmodifiableList(fields);
    }
}
