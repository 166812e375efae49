package com.fr.dp.datasource.common;

import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.third.guava.collect.Lists;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lookup table of Oracle column types, keyed by exact lower-case name.
 */
public class OracleMappingFields {
    private static List<MappingField> fields;

    private static Map<String, MappingField> fieldsMap = new HashMap<>();

    static {
        // The number scale runs from -84 to 127, so its pattern accepts a minus sign:
        // "number(10,-2)" matches. varchar2, nvarchar2 and raw require a length. char, nchar,
        // float, urowid and the timestamp types accept a bare name too. The interval day to second
        // pattern allows a precision on both parts, and its display format uses $p in both places.
        fields = Lists.newArrayList(
                new MappingField("varchar2",
                        /*pattern*/"varchar2\\(\\d+\\)",
                        /*display-format*/"varchar2($l)",
                        /*is suggest in UI*/true,
                        /*precision-min*/1,
                        /*precision-max*/32767),
                new MappingField("nvarchar2",
                        /*pattern*/"nvarchar2\\(\\d+\\)",
                        /*display-format*/"nvarchar2($l)",
                        /*is suggest in UI*/true,
                        /*precision-min*/1,
                        /*precision-max*/32767),
                // number
                new MappingField("number",
                        /*pattern*/"number(?:\\((?:-?\\d+)(?:,-?\\d+)?\\))?",
                        /*display-format*/"number($p,$s)",
                        /*is suggest in UI*/true,
                        /*precision-min*/1,
                        /*precision-max*/38,
                        /*scale-allowed*/true,
                        /*scale-min*/-84,
                        /*scale-max*/127),
                // float
                new MappingField("float",
                        /*pattern*/"float(?:\\(\\d+\\))?",
                        /*display-format*/"float($p)",
                        /*is suggest in UI*/true,
                        /*precision-min*/1,
                        /*precision-max*/126),
                new MappingField("long"),

                new MappingField("date"),
                new MappingField("binary_float"),
                new MappingField("binary_double"),

                new MappingField("timestamp",
                        /*pattern*/"timestamp(?:\\(\\d+\\))?",
                        /*display-format*/"timestamp($p)",
                        /*is suggest in UI*/true,
                        /*precision-min*/0,
                        /*precision-max*/9),
                new MappingField("timestamp with time zone",
                        /*pattern*/"timestamp(?:\\(\\d+\\))? with time zone",
                        /*display-format*/"timestamp($p) with time zone",
                        /*is suggest in UI*/true,
                        /*precision-min*/0,
                        /*precision-max*/9),
                new MappingField("timestamp with local time zone",
                        /*pattern*/"timestamp(?:\\(\\d+\\))? with local time zone",
                        /*display-format*/"timestamp($p) with local time zone",
                        /*is suggest in UI*/true,
                        /*precision-min*/0,
                        /*precision-max*/9),

                new MappingField("interval day to second",
                        /*pattern*/"interval day(?:\\(\\d+\\))? to second(?:\\(\\d+\\))?",
                        /*display-format*/"interval day($p) to second($p)",
                        /*is suggest in UI*/true,
                        /*precision-min*/0,
                        /*precision-max*/9),
                new MappingField("interval year to month",
                        /*pattern*/"interval year(?:\\(\\d+\\))? to month",
                        /*display-format*/"interval year($p) to month($p)",
                        /*is suggest in UI*/true,
                        /*precision-min*/0,
                        /*precision-max*/9),

                new MappingField("raw",
                        /*pattern*/"raw\\(\\d+\\)",
                        /*display-format*/"raw($l)",
                        /*is suggest in UI*/true,
                        /*precision-min*/1,
                        /*precision-max*/32767),
                new MappingField("long raw"),
                new MappingField("rowid"),
                new MappingField("urowid",
                        /*pattern*/"urowid(?:\\(\\d+\\))?",
                        /*display-format*/"urowid($l)",
                        /*is suggest in UI*/true,
                        /*precision-min*/0,
                        /*precision-max*/4000),


                // chars
                new MappingField("char",
                        /*pattern*/"char(?:\\(\\d+\\))?",
                        /*display-format*/"char($l)",
                        /*is suggest in UI*/true,
                        /*precision-min*/1,
                        /*precision-max*/2000),
                new MappingField("nchar",
                        /*pattern*/"nchar(?:\\(\\d+\\))?",
                        /*display-format*/"nchar($l)",
                        /*is suggest in UI*/true,
                        /*precision-min*/1,
                        /*precision-max*/2000),
                new MappingField("clob"),
                new MappingField("nclob"),

                new MappingField("blob"),
                new MappingField("bfile")
        );
        // A repeated name would leave only its later entry in the map while the list keeps both.
        for (MappingField f: fields) {
            fieldsMap.put(f.getName(), f);
        }
    }

    public static MappingField getField(String fieldName) {
        // Returns null for an unknown name. The match is case-sensitive and must include spaces
        // exactly, as in "long raw".
        return fieldsMap.getOrDefault(fieldName, null);
    }

    public static List<MappingField> getAllFields() {
        // Read-only view over the shared list; the MappingField objects themselves are shared.
        return Collections.unmodifiableList(fields);
    }
}
