/*
 * Catalogue of MySQL column types as MappingField objects, grouped by the existing comments into
 * numeric, date and time, character, binary, and collection types. The static block builds the
 * ordered list once at class load and then indexes each entry by getName in a HashMap. getField
 * does exact-name lookups, and getAllFields returns the list read-only. Sized types carry a regex,
 * a display format and explicit bounds, such as precision 1 to 65 and scale 0 to 30 for decimal.
 */
package com.fr.dp.datasource.common;

import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.third.guava.collect.Lists;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySqlMappingFields {
    /**
     * Holds entries in declaration order, which is the order getAllFields reports; it is assigned
     * only once, in the static block.
     */
    private static List<MappingField> fields;
    /**
     * Maps each type name to the same MappingField instance held in fields.
     */
    private static Map<String, MappingField> fieldsMap = new HashMap<>();

    static {
        // The float, real and double patterns make the parenthesised part optional and allow
        // signed numbers in it. The bit, decimal, numeric, char, varchar, binary and varbinary
        // patterns require the parentheses: decimal(10,2) matches, while decimal, decimal(10),
        // decimal(-1,2) and decimal(10, 2) with a space do not. For float the pattern admits
        // float, float(7) and float(7,2), with commented bounds of 0 to 23 for both precision and
        // scale; double allows up to 53.
        fields = Lists.newArrayList(
                // numeric
                new MappingField("bit",
                                 /*pattern*/"bit\\(\\d+\\)",
                                 /*display-format*/"bit($l)",
                                 /*is suggest in UI*/true,
                                 /*precision-min*/1,
                                 /*precision-max*/64),
                new MappingField("tinyint"),
                new MappingField("smallint"),
                new MappingField("mediumint"),
                new MappingField("int"),
                new MappingField("bigint"),
                new MappingField("decimal",
                                 /*pattern*/"decimal\\(\\d+,\\d+\\)",
                                 /*display-format*/"decimal($p,$s)",
                                 /*is suggest in UI*/true,
                                 /*precision-min*/1,
                                 /*precision-max*/65,
                                 /*scale-allowed*/true,
                                 /*scale-min*/0,
                                 /*scale-max*/30),
                new MappingField("numeric",
                                 /*pattern*/"numeric\\(\\d+,\\d+\\)",
                                 /*display-format*/"numeric($p,$s)",
                                 /*is suggest in UI*/true,
                                 /*precision-min*/1,
                                 /*precision-max*/65,
                                 /*scale-allowed*/true,
                                 /*scale-min*/0,
                                 /*scale-max*/30),
                new MappingField("float",
                                 /*pattern*/"float(?:\\((?:-?\\d+)(?:,-?\\d+)?\\))?",
                                 /*display-format*/"float($p,$s)",
                                 /*is suggest in UI*/true,
                                 /*precision-min*/0,
                                 /*precision-max*/23,
                                 /*scale-allowed*/true,
                                 /*scale-min*/0,
                                 /*scale-max*/23),
                new MappingField("real",
                                 /*pattern*/"real(?:\\((?:-?\\d+)(?:,-?\\d+)?\\))?",
                                 /*display-format*/"real($p,$s)",
                                 /*is suggest in UI*/true,
                                 /*precision-min*/0,
                                 /*precision-max*/23,
                                 /*scale-allowed*/true,
                                 /*scale-min*/0,
                                 /*scale-max*/23),
                new MappingField("double",
                                 /*pattern*/"double(?:\\((?:-?\\d+)(?:,-?\\d+)?\\))?",
                                 /*display-format*/"double($p,$s)",
                                 /*is suggest in UI*/true,
                                 /*precision-min*/0,
                                 /*precision-max*/53,
                                 /*scale-allowed*/true,
                                 /*scale-min*/0,
                                 /*scale-max*/53),

                // date and time
                new MappingField("date"),
                new MappingField("time"),
                new MappingField("datetime"),
                new MappingField("timestamp"),
                new MappingField("year"),


                // chars
                new MappingField("char",
                                 /*pattern*/"char\\(\\d+\\)",
                                 /*display-format*/"char($l)",
                                 /*is suggest in UI*/true,
                                 /*precision-min*/0,
                                 /*precision-max*/255),
                new MappingField("varchar",
                                 /*pattern*/"varchar\\(\\d+\\)",
                                 /*display-format*/"varchar($l)",
                                 /*is suggest in UI*/true,
                                 /*precision-min*/0,
                                 /*precision-max*/65535),

                // binary
                new MappingField("binary",
                                 /*pattern*/"binary\\(\\d+\\)",
                                 /*display-format*/"binary($l)",
                                 /*is suggest in UI*/true,
                                 /*precision-min*/0,
                                 /*precision-max*/255),
                new MappingField("varbinary",
                                 /*pattern*/"varbinary\\(\\d+\\)",
                                 /*display-format*/"varbinary($l)",
                                 /*is suggest in UI*/true,
                                 /*precision-min*/0,
                                 /*precision-max*/65535),
                new MappingField("tinyblob"),
                new MappingField("tinytext"),
                new MappingField("blob"),
                new MappingField("text"),
                new MappingField("mediumblob"),
                new MappingField("mediumtext"),
                new MappingField("longblob"),
                new MappingField("longtext"),


                // collections
                new MappingField("enum"),
                new MappingField("set"),
                new MappingField("json")
                );
        // Keys are whatever getName returns. The names declared here are distinct, so no entry
        // overwrites another in the map.
        for (MappingField f: fields) {
            fieldsMap.put(f.getName(), f);
        }
    }

    public static MappingField getField(String fieldName) {
        // Case-sensitive exact match: varchar finds its entry, but VARCHAR or varchar(255) returns
        // null, as does any type absent from the list, such as bool. getOrDefault with a null
        // default is the same as get.
        return fieldsMap.getOrDefault(fieldName, null);
    }

    public static List<MappingField> getAllFields() {
        // Returns a read-only view, not a copy; writes through it throw
        // UnsupportedOperationException.
        return Collections.unmodifiableList(fields);
    }
}
