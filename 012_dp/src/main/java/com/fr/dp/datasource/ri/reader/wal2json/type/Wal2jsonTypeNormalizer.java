/*
 * Translates a column type name as wal2json reports it into one canonical PostgreSQL type name. A
 * static map, filled once when the class loads, pairs each known spelling with its canonical form.
 * The scalar and array registrations use disjoint keys, since every array key ends in "[]" and no
 * scalar key does, so their order does not matter. normalize first tries an exact map lookup, then
 * gives unqualified time and timestamp types an explicit precision of 6, then strips the length
 * from bit varying arrays, and otherwise returns its input untouched.
 */
package com.fr.dp.datasource.ri.reader.wal2json.type;

import java.util.HashMap;
import java.util.Map;

/**
 * wal2json输出的copose type字段和实际的type名称有一些出入
 */
public class Wal2jsonTypeNormalizer {
    /**
     * Keys are matched exactly, so case, spacing and any parenthesised modifier must agree with
     * the map; a type such as "numeric(10,2)" is not a key and passes through normalize unchanged.
     * Only the static initializer writes to this map; afterwards normalize only reads it.
     */
    private static final Map<String, String> WAL2JSON_TYPE_MAPPING = new HashMap<>();

    static {
        registerWal2jsonNormalTypes();
        registerWal2jsonArrayTypes();
    }

    /**
     * Registers scalar spellings: canonical names map to themselves and aliases point at them, so
     * "int4" and "serial" both become "integer" and "float8" becomes "double precision", leaving
     * one name per storage type.
     */
    private static void registerWal2jsonNormalTypes() {
        WAL2JSON_TYPE_MAPPING.put("smallint", "smallint");
        WAL2JSON_TYPE_MAPPING.put("int2", "smallint");
        WAL2JSON_TYPE_MAPPING.put("smallserial", "smallint");
        WAL2JSON_TYPE_MAPPING.put("integer", "integer");
        WAL2JSON_TYPE_MAPPING.put("int", "integer");
        WAL2JSON_TYPE_MAPPING.put("serial", "integer");
        WAL2JSON_TYPE_MAPPING.put("int4", "integer");
        WAL2JSON_TYPE_MAPPING.put("bigint", "bigint");
        WAL2JSON_TYPE_MAPPING.put("int8", "bigint");
        WAL2JSON_TYPE_MAPPING.put("bigserial", "bigint");
        WAL2JSON_TYPE_MAPPING.put("numeric", "numeric");
        WAL2JSON_TYPE_MAPPING.put("decimal", "numeric");
        WAL2JSON_TYPE_MAPPING.put("real", "real");
        WAL2JSON_TYPE_MAPPING.put("float4", "real");
        WAL2JSON_TYPE_MAPPING.put("double precision", "double precision");
        WAL2JSON_TYPE_MAPPING.put("float8", "double precision");
        WAL2JSON_TYPE_MAPPING.put("text", "text");
        WAL2JSON_TYPE_MAPPING.put("money", "money");

        WAL2JSON_TYPE_MAPPING.put("boolean", "boolean");
        WAL2JSON_TYPE_MAPPING.put("bool", "boolean");

        WAL2JSON_TYPE_MAPPING.put("date", "date");

        WAL2JSON_TYPE_MAPPING.put("bytea", "bytea");

        WAL2JSON_TYPE_MAPPING.put("xml", "xml");

        WAL2JSON_TYPE_MAPPING.put("box", "box");
        WAL2JSON_TYPE_MAPPING.put("circle", "circle");
        WAL2JSON_TYPE_MAPPING.put("line", "line");
        WAL2JSON_TYPE_MAPPING.put("lseg", "lseg");
        WAL2JSON_TYPE_MAPPING.put("path", "path");
        WAL2JSON_TYPE_MAPPING.put("point", "point");
        WAL2JSON_TYPE_MAPPING.put("polygon", "polygon");

        WAL2JSON_TYPE_MAPPING.put("json", "json");
        WAL2JSON_TYPE_MAPPING.put("jsonb", "jsonb");

        WAL2JSON_TYPE_MAPPING.put("cidr", "cidr");
        WAL2JSON_TYPE_MAPPING.put("macaddr", "macaddr");
        WAL2JSON_TYPE_MAPPING.put("macaddr8", "macaddr8");

        WAL2JSON_TYPE_MAPPING.put("pg_lsn", "pg_lsn");

        WAL2JSON_TYPE_MAPPING.put("tsquery", "tsquery");
        WAL2JSON_TYPE_MAPPING.put("tsvector", "tsvector");
        WAL2JSON_TYPE_MAPPING.put("txid_snapshot", "txid_snapshot");

        WAL2JSON_TYPE_MAPPING.put("uuid", "uuid");

        WAL2JSON_TYPE_MAPPING.put("pg_snapshot", "pg_snapshot");

        // Every interval field qualifier collapses to plain "interval", so "interval day to
        // second" and "interval" give the same result and the qualifier is lost.
        WAL2JSON_TYPE_MAPPING.put("interval", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval year", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval month", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval day", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval hour", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval minute", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval second", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval year to month", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval day to hour", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval day to minute", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval day to second", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval hour to minute", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval hour to second", "interval");
        WAL2JSON_TYPE_MAPPING.put("interval minute to second", "interval");
    }

    /**
     * Registers array spellings, mirroring the scalar aliases with "[]" appended; for example
     * "int2[]" and "smallserial[]" both become "smallint[]".
     */
    private static void registerWal2jsonArrayTypes() {
        WAL2JSON_TYPE_MAPPING.put("smallint[]", "smallint[]");
        WAL2JSON_TYPE_MAPPING.put("int2[]", "smallint[]");
        WAL2JSON_TYPE_MAPPING.put("smallserial[]", "smallint[]");
        WAL2JSON_TYPE_MAPPING.put("integer[]", "integer[]");
        WAL2JSON_TYPE_MAPPING.put("int[]", "integer[]");
        WAL2JSON_TYPE_MAPPING.put("serial[]", "integer[]");
        WAL2JSON_TYPE_MAPPING.put("int4[]", "integer[]");
        WAL2JSON_TYPE_MAPPING.put("bigint[]", "bigint[]");
        WAL2JSON_TYPE_MAPPING.put("int8[]", "bigint[]");
        WAL2JSON_TYPE_MAPPING.put("bigserial[]", "bigint[]");
        WAL2JSON_TYPE_MAPPING.put("numeric[]", "numeric[]");
        WAL2JSON_TYPE_MAPPING.put("decimal[]", "numeric[]");
        WAL2JSON_TYPE_MAPPING.put("real[]", "real[]");
        WAL2JSON_TYPE_MAPPING.put("float4[]", "real[]");
        WAL2JSON_TYPE_MAPPING.put("double precision[]", "double precision[]");
        WAL2JSON_TYPE_MAPPING.put("float8[]", "double precision[]");
        WAL2JSON_TYPE_MAPPING.put("text[]", "text[]");
        WAL2JSON_TYPE_MAPPING.put("money[]", "money[]");

        WAL2JSON_TYPE_MAPPING.put("boolean[]", "boolean[]");
        WAL2JSON_TYPE_MAPPING.put("bool[]", "boolean[]");

        WAL2JSON_TYPE_MAPPING.put("date[]", "date[]");

        WAL2JSON_TYPE_MAPPING.put("bytea[]", "bytea[]");

        WAL2JSON_TYPE_MAPPING.put("xml[]", "xml[]");

        WAL2JSON_TYPE_MAPPING.put("box[]", "box[]");
        WAL2JSON_TYPE_MAPPING.put("circle[]", "circle[]");
        WAL2JSON_TYPE_MAPPING.put("line[]", "line[]");
        WAL2JSON_TYPE_MAPPING.put("lseg[]", "lseg[]");
        WAL2JSON_TYPE_MAPPING.put("path[]", "path[]");
        WAL2JSON_TYPE_MAPPING.put("point[]", "point[]");
        WAL2JSON_TYPE_MAPPING.put("polygon[]", "polygon[]");

        WAL2JSON_TYPE_MAPPING.put("json[]", "json[]");
        WAL2JSON_TYPE_MAPPING.put("jsonb[]", "jsonb[]");

        WAL2JSON_TYPE_MAPPING.put("cidr[]", "cidr[]");
        WAL2JSON_TYPE_MAPPING.put("macaddr[]", "macaddr[]");
        WAL2JSON_TYPE_MAPPING.put("macaddr8[]", "macaddr8[]");

        WAL2JSON_TYPE_MAPPING.put("pg_lsn[]", "pg_lsn[]");

        WAL2JSON_TYPE_MAPPING.put("tsquery[]", "tsquery[]");
        WAL2JSON_TYPE_MAPPING.put("tsvector[]", "tsvector[]");
        WAL2JSON_TYPE_MAPPING.put("txid_snapshot[]", "txid_snapshot[]");

        WAL2JSON_TYPE_MAPPING.put("pg_snapshot[]", "pg_snapshot[]");

        // As with scalars, qualified interval arrays such as "interval year to month[]" all become
        // "interval[]".
        WAL2JSON_TYPE_MAPPING.put("interval[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval year[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval month[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval day[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval hour[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval minute[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval second[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval year to month[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval day to hour[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval day to minute[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval day to second[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval hour to minute[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval hour to second[]", "interval[]");
        WAL2JSON_TYPE_MAPPING.put("interval minute to second[]", "interval[]");
    }

    /**
     * Returns the canonical name for a wal2json column type string. A map entry always wins; only
     * strings the map lacks reach the special cases below. A null argument misses the map and then
     * throws NullPointerException at the switch, because switching on a null String does so.
     */
    public static String normalize(String columnTypeWithModifier) {
        String mappingType = WAL2JSON_TYPE_MAPPING.get(columnTypeWithModifier);

        if (mappingType != null) {
            return mappingType;
        }

        // Bare time and timestamp types get precision 6 written in, so "timestamp without time
        // zone" becomes "timestamp(6) without time zone". A string that already carries a
        // precision, such as "time(3) with time zone", matches no case and falls through to be
        // returned as is.
        switch (columnTypeWithModifier) {
            case "time with time zone":
                return "time(6) with time zone";
            case "time without time zone":
                return "time(6) without time zone";
            case "timestamp with time zone":
                return "timestamp(6) with time zone";
            case "timestamp without time zone":
                return "timestamp(6) without time zone";
            case "time with time zone[]":
                return "time(6) with time zone[]";
            case "time without time zone[]":
                return "time(6) without time zone[]";
            case "timestamp with time zone[]":
                return "timestamp(6) with time zone[]";
            case "timestamp without time zone[]":
                return "timestamp(6) without time zone[]";
        }

        // bit varying数组类型去掉长度修饰
        if (columnTypeWithModifier.startsWith("bit varying") && columnTypeWithModifier.endsWith("[]")) {
            // For example "bit varying(8)[]" becomes "bit varying[]". The array suffix is
            // required, so a scalar "bit varying(8)" skips this branch and keeps its length.
            return "bit varying[]";
        }
        // Anything unrecognised, including modified types such as "character varying(20)", is
        // returned unchanged rather than rejected.
        return columnTypeWithModifier;
    }

}
