/*
 * Catalogue of Greenplum column types as MappingField objects, built once when the class loads.
 * The static block creates an ordered list, then indexes each entry by getName in a HashMap.
 * getField answers exact-name lookups, and getAllFields returns the list in declaration order
 * through a read-only view. Types that take a length, precision or scale also carry a regex, a
 * display format with $l, $p or $s markers, and bound arguments. Each such entry here passes
 * Integer.MIN_VALUE for all of its bounds.
 */
package com.fr.dp.datasource.common;

import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.third.guava.collect.Lists;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GreenplumMappingFields {
    /**
     * Holds entries in the order they are declared, which is the order getAllFields reports; it is
     * assigned only in the static block.
     */
    private static List<MappingField> fields;
    /**
     * Name-to-entry index over the same objects held in fields; it is filled only by the loop in
     * the static block.
     */
    private static Map<String, MappingField> fieldsMap = new HashMap<>();

    static {
        // Each pattern makes the parenthesised part optional. The bit pattern accepts bit and
        // bit(8) but not bit(-1). The numeric and decimal patterns allow a signed precision and an
        // optional scale, so numeric, numeric(10) and numeric(10,2) all match. Multi-word names
        // such as time with time zone are keys separate from time, and their patterns put the
        // precision inside the phrase, as in time(6) with time zone.
        fields = Lists.newArrayList(
                // exact
                new MappingField("bigint"),
                new MappingField("bigserial"),
                new MappingField("bit",
                /*pattern*/"bit(?:\\(\\d+\\))?",
                /*display-format*/"bit($l)",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("bit varying",
                /*pattern*/"bit varying(?:\\(\\d+\\))?",
                /*display-format*/"bit varying($l)",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("boolean"),
                new MappingField("box"),
                new MappingField("bytea"),
                new MappingField("character",
                /*pattern*/"character(?:\\(\\d+\\))?",
                /*display-format*/"character($l)",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("character varying",
                /*pattern*/"character varying(?:\\(\\d+\\))?",
                /*display-format*/"character varying($l)",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("char",
                /*pattern*/"char(?:\\(\\d+\\))?",
                /*display-format*/"char($l)",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("varchar",
                /*pattern*/"varchar(?:\\(\\d+\\))?",
                /*display-format*/"varchar($l)",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("cidr"),
                new MappingField("circle"),
                new MappingField("date"),
                new MappingField("double precision"),
                new MappingField("inet"),
                new MappingField("integer"),
                new MappingField("interval",
                /*pattern*/"interval(?:\\(\\d+\\))?",
                /*display-format*/"interval($p)",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("json"),
                new MappingField("jsonb"),
                new MappingField("line"),
                new MappingField("lseg"),
                new MappingField("macaddr"),
                new MappingField("macaddr8"),
                new MappingField("money"),
                new MappingField("numeric",
                /*pattern*/"numeric(?:\\((?:-?\\d+)(?:,-?\\d+)?\\))?",
                /*display-format*/"numeric($p,$s)",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                /*scale-allowed*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("decimal",
                /*pattern*/"decimal(?:\\((?:-?\\d+)(?:,-?\\d+)?\\))?",
                /*display-format*/"decimal($p,$s)",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                /*scale-allowed*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("path"),
                new MappingField("pg_lsn"),
                new MappingField("pg_snapshot"),
                new MappingField("point"),
                new MappingField("polygon"),
                new MappingField("real"),
                new MappingField("smallint"),
                new MappingField("smallserial"),
                new MappingField("serial"),
                new MappingField("text"),
                new MappingField("time"),
                new MappingField("time with time zone",
                /*pattern*/"time(?:\\(\\d+\\))? with time zone",
                /*display-format*/"time($p) with time zone",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("time without time zone",
                /*pattern*/"time(?:\\(\\d+\\))? without time zone",
                /*display-format*/"time($p) without time zone",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("timestamp",
                /*pattern*/"timestamp(?:\\(\\d+\\))?",
                /*display-format*/"timestamp($p)",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("timestamp with time zone",
                /*pattern*/"timestamp(?:\\(\\d+\\))? with time zone",
                /*display-format*/"timestamp($p) with time zone",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("timestamp without time zone",
                /*pattern*/"timestamp(?:\\(\\d+\\))? without time zone",
                /*display-format*/"timestamp($p) without time zone",
                /*is suggest in UI*/true,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE),
                new MappingField("tsquery"),
                new MappingField("tsvector"),
                new MappingField("txid_snapshot"),
                new MappingField("uuid"),
                new MappingField("xml")
                );
        // Each entry is keyed by its getName. A repeated name would leave only the later entry in
        // the map while both stay in the list, but the names declared here are all distinct.
        for (MappingField f: fields) {
            fieldsMap.put(f.getName(), f);
        }
    }

    public static MappingField getField(String fieldName) {
        // Exact lookup that is sensitive to case and spacing: double precision finds its entry,
        // whereas DOUBLE PRECISION, double precision written with two spaces, or varchar(20)
        // return null. getOrDefault with a null default behaves like get.
        return fieldsMap.getOrDefault(fieldName, null);
    }

    public static List<MappingField> getAllFields() {
        // Wraps the list so callers can read but not add, remove or replace entries; any such
        // attempt throws UnsupportedOperationException.
        return Collections.unmodifiableList(fields);
    }
}
