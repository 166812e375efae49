/*
 * Turns one column description from wal2json output (a name, a position and a raw type string)
 * into a Column that carries a JDBC type code, a registered type name, a length and a scale. A
 * static lookup table, filled once when the class initializes, maps each accepted plain and array
 * type spelling to a ColumnDefinition that holds the default values. decode strips the type string
 * with a helper and looks up the result. It then replaces the default length and scale with any
 * precision and scale the helper reads from the original string. Any failure along the way
 * surfaces as one FineDPException with the DECODE_COLUMN_FAILED code.
 */
package com.fr.dp.datasource.ri.reader.wal2json.type;

import com.fr.dp.datasource.dialect.column.ColumnDefinition;
import com.fr.dp.datasource.ri.reader.wal2json.exception.Wal2jsonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Wal2json类型映射解码
 */
public class Wal2jsonType2ColumnDecoder {
    /**
     * Keyed by the type spelling after modifier removal, so an entry is found only when the
     * helper's output matches a key exactly, including case and spacing. Each value supplies the
     * JDBC type code, default precision, default scale and registered name that decode copies into
     * the Column. The map is written only by the two register methods during class initialization
     * and is only read afterwards.
     */
    private static final Map<String, ColumnDefinition> WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING = new HashMap<>();

    static {
        // Every array key ends in "[]" and no plain key does, so neither call overwrites an entry
        // of the other and swapping their order would not change the table.
        registerWal2jsonNormalTypes();
        registerWal2jsonArrayTypes();
    }

    /**
     * Registers scalar spellings. Several aliases share one definition: "smallint", "int2" and
     * "smallserial" all yield SMALLINT with precision 5, scale 0 and name "int2", so decode
     * reports the same column shape whichever spelling arrives. A key put twice would silently
     * keep the later value, because HashMap.put overwrites.
     */
    private static void registerWal2jsonNormalTypes() {
        // Integer.MAX_VALUE is only the default length, reported when the type string carries no
        // precision. decode replaces it with an explicit value, so a left value of "16" from the
        // helper gives length 16.
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bit varying", ColumnDefinition.of(Types.OTHER, Integer.MAX_VALUE, 0, "varbit"));
        // With no modifier, "character" decodes as CHAR with length 1. The separate "bpchar" key
        // below maps to VARCHAR with the name "text", so those two spellings produce different
        // columns.
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("character", ColumnDefinition.of(Types.CHAR, 1, 0, "bpchar"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("character varying", ColumnDefinition.of(Types.VARCHAR, Integer.MAX_VALUE, 0, "varchar"));
        // "time" and "time without time zone" share precision 15 and scale 6. The time-zone
        // variant differs only in its precision of 21 and its name "timetz".
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("time", ColumnDefinition.of(Types.TIME, 15, 6, "time"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("time without time zone", ColumnDefinition.of(Types.TIME, 15, 6, "time"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("time with time zone", ColumnDefinition.of(Types.TIME, 21, 6, "timetz"));
        // Timestamps follow the same pattern as times: precision 29 for the plain spellings, and
        // 35 with the name "timestamptz" for the zoned one, with scale 6 throughout.
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("timestamp", ColumnDefinition.of(Types.TIMESTAMP, 29, 6, "timestamp"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("timestamp without time zone", ColumnDefinition.of(Types.TIMESTAMP, 29, 6, "timestamp"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("timestamp with time zone", ColumnDefinition.of(Types.TIMESTAMP, 35, 6, "timestamptz"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("smallint", ColumnDefinition.of(Types.SMALLINT, 5, 0, "int2"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("int2", ColumnDefinition.of(Types.SMALLINT, 5, 0, "int2"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("smallserial", ColumnDefinition.of(Types.SMALLINT, 5, 0, "int2"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("integer", ColumnDefinition.of(Types.INTEGER, 10, 0, "int4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("int", ColumnDefinition.of(Types.INTEGER, 10, 0, "int4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("serial", ColumnDefinition.of(Types.INTEGER, 10, 0, "int4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("int4", ColumnDefinition.of(Types.INTEGER, 10, 0, "int4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bigint", ColumnDefinition.of(Types.BIGINT, 19, 0, "int8"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("int8", ColumnDefinition.of(Types.BIGINT, 19, 0, "int8"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bigserial", ColumnDefinition.of(Types.BIGINT, 19, 0, "int8"));
        // Numeric and decimal default to precision 0 and scale 0. An unmodified "numeric" column
        // is therefore reported with length 0 and scale 0, while one whose type string carries
        // precision and scale takes those values instead.
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("numeric", ColumnDefinition.of(Types.NUMERIC, 0, 0, "numeric"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("decimal", ColumnDefinition.of(Types.NUMERIC, 0, 0, "numeric"));
        // The floating types register equal precision and scale (8 and 8, 17 and 17), which decode
        // passes through as length and scale when no modifier overrides them.
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("real", ColumnDefinition.of(Types.REAL, 8, 8, "float4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("float4", ColumnDefinition.of(Types.REAL, 8, 8, "float4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("double precision", ColumnDefinition.of(Types.DOUBLE, 17, 17, "float8"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("float8", ColumnDefinition.of(Types.DOUBLE, 17, 17, "float8"));
        // These entries use the three-argument ColumnDefinition.of with no scale argument, so the
        // scale that decode falls back on is whatever that factory sets.
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("text", ColumnDefinition.of(Types.VARCHAR, Integer.MAX_VALUE, "text"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bpchar", ColumnDefinition.of(Types.VARCHAR, Integer.MAX_VALUE, "text"));
        // The first argument is taken as the JDBC type code verbatim and copied by decode into
        // jdbcType. Entries here and below pass literal integers rather than Types constants, and
        // decode treats them no differently.
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("money", ColumnDefinition.of(-99, Integer.MAX_VALUE, "money"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("inet", ColumnDefinition.of(Types.VARCHAR, 255, 0, "inet"));
        // "bit", "boolean" and "bool" all map to Types.BIT with length 1 and differ only in the
        // registered name ("bit" versus "bool").
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bit", ColumnDefinition.of(Types.BIT, 1, 0, "bit"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("boolean", ColumnDefinition.of(Types.BIT, 1, 0, "bool"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bool", ColumnDefinition.of(Types.BIT, 1, 0, "bool"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("date", ColumnDefinition.of(Types.DATE, 13, 0, "date"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bytea", ColumnDefinition.of(Types.BINARY, Integer.MAX_VALUE, 0, "bytea"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("xml", ColumnDefinition.of(2009, Integer.MAX_VALUE, 0, "xml"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("box", ColumnDefinition.of(603, Integer.MAX_VALUE, 0, "box"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("circle", ColumnDefinition.of(718, Integer.MAX_VALUE, 0, "circle"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("line", ColumnDefinition.of(628, Integer.MAX_VALUE, 0, "line"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("lseg", ColumnDefinition.of(601, Integer.MAX_VALUE, 0, "lseg"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("path", ColumnDefinition.of(602, Integer.MAX_VALUE, 0, "path"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("point", ColumnDefinition.of(600, Integer.MAX_VALUE, 0, "point"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("polygon", ColumnDefinition.of(604, Integer.MAX_VALUE, 0, "polygon"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("json", ColumnDefinition.of(114, Integer.MAX_VALUE, 0, "json"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("jsonb", ColumnDefinition.of(3802, Integer.MAX_VALUE, 0, "jsonb"));
        // Many of these types share the same literal code and default length, so only the
        // registered name tells them apart in the resulting Column.
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("cidr", ColumnDefinition.of(1111, Integer.MAX_VALUE, 0, "cidr"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("macaddr", ColumnDefinition.of(1111, Integer.MAX_VALUE, 0, "macaddr"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("macaddr8", ColumnDefinition.of(1111, Integer.MAX_VALUE, 0, "macaddr8"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("pg_lsn", ColumnDefinition.of(1111, Integer.MAX_VALUE, 0, "pg_lsn"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("tsquery", ColumnDefinition.of(1111, Integer.MAX_VALUE, 0, "tsquery"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("tsvector", ColumnDefinition.of(1111, Integer.MAX_VALUE, 0, "tsvector"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("txid_snapshot", ColumnDefinition.of(1111, Integer.MAX_VALUE, 0, "txid_snapshot"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("uuid", ColumnDefinition.of(-100, Integer.MAX_VALUE, 0, "uuid"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("pg_snapshot", ColumnDefinition.of(1111, Integer.MAX_VALUE, 0, "pg_snapshot"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("geometry", ColumnDefinition.of(1111, Integer.MAX_VALUE, 0, "geometry"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("geography", ColumnDefinition.of(1111, Integer.MAX_VALUE, 0, "geography"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("raster", ColumnDefinition.of(1111, Integer.MAX_VALUE, 0, "raster"));

        // The plain "interval" key defaults to scale 6, while each field-qualified spelling below
        // defaults to scale 65535. All of them keep precision 49 and the name "interval".
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval", ColumnDefinition.of(1111, 49, 6, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval year", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval month", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval day", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval hour", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval minute", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval second", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval year to month", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval day to hour", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval day to minute", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval day to second", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval hour to minute", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval hour to second", ColumnDefinition.of(1111, 49, 65535, "interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval minute to second", ColumnDefinition.of(1111, 49, 65535, "interval"));
    }

    /**
     * Registers array spellings, each formed from an element key plus "[]". The code becomes
     * Types.ARRAY, and precision and scale copy those of the matching element entry. The name is
     * the element's registered name with a leading underscore, so "integer[]" gives ARRAY, 10, 0,
     * "_int4". Only the spellings listed here decode as arrays. The scalar keys "uuid" and "inet"
     * have no "[]" counterpart, so "uuid[]" fails the lookup in decode.
     */
    private static void registerWal2jsonArrayTypes() {
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("smallint[]", ColumnDefinition.of(Types.ARRAY, 5, 0, "_int2"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("int2[]", ColumnDefinition.of(Types.ARRAY, 5, 0, "_int2"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("smallserial[]", ColumnDefinition.of(Types.ARRAY, 5, 0, "_int2"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("integer[]", ColumnDefinition.of(Types.ARRAY, 10, 0, "_int4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("int[]", ColumnDefinition.of(Types.ARRAY, 10, 0, "_int4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("serial[]", ColumnDefinition.of(Types.ARRAY, 10, 0, "_int4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("int4[]", ColumnDefinition.of(Types.ARRAY, 10, 0, "_int4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bigint[]", ColumnDefinition.of(Types.ARRAY, 19, 0, "_int8"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("int8[]", ColumnDefinition.of(Types.ARRAY, 19, 0, "_int8"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bigserial[]", ColumnDefinition.of(Types.ARRAY, 19, 0, "_int8"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("numeric[]", ColumnDefinition.of(Types.ARRAY, 0, 0, "_numeric"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("decimal[]", ColumnDefinition.of(Types.ARRAY, 0, 0, "_numeric"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("real[]", ColumnDefinition.of(Types.ARRAY, 8, 8, "_float4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("float4[]", ColumnDefinition.of(Types.ARRAY, 8, 8, "_float4"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("double precision[]", ColumnDefinition.of(Types.ARRAY, 17, 17, "_float8"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("float8[]", ColumnDefinition.of(Types.ARRAY, 17, 17, "_float8"));
        // Like their scalar entries, the text, bpchar and money arrays use the three-argument
        // factory and so pass no scale. "bpchar[]" maps to "_text", while "character[]" further
        // down maps to "_bpchar".
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("text[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, "_text"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bpchar[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, "_text"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("money[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, "_money"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bit[]", ColumnDefinition.of(Types.ARRAY, 1, 0, "_bit"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("boolean[]", ColumnDefinition.of(Types.ARRAY, 1, 0, "_bool"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bool[]", ColumnDefinition.of(Types.ARRAY, 1, 0, "_bool"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("date[]", ColumnDefinition.of(Types.ARRAY, 13, 0, "_date"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bytea[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_bytea"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("xml[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_xml"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("box[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_box"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("circle[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_circle"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("line[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_line"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("lseg[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_lseg"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("path[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_path"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("point[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_point"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("polygon[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_polygon"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("json[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_json"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("jsonb[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_jsonb"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("cidr[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_cidr"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("macaddr[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_macaddr"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("macaddr8[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_macaddr8"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("pg_lsn[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_pg_lsn"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("tsquery[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_tsquery"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("tsvector[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_tsvector"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("txid_snapshot[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_txid_snapshot"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("pg_snapshot[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_pg_snapshot"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("geometry[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_geometry"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("geography[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_geography"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("raster[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_raster"));

        // Interval arrays repeat the scalar rule: scale 6 for "interval[]" and 65535 for each
        // field-qualified form.
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval[]", ColumnDefinition.of(Types.ARRAY, 49, 6, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval year[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval month[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval day[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval hour[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval minute[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval second[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval year to month[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval day to hour[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval day to minute[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval day to second[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval hour to minute[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval hour to second[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("interval minute to second[]", ColumnDefinition.of(Types.ARRAY, 49, 65535, "_interval"));

        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("bit varying[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_varbit"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("character[]", ColumnDefinition.of(Types.ARRAY, 1, 0, "_bpchar"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("character varying[]", ColumnDefinition.of(Types.ARRAY, Integer.MAX_VALUE, 0, "_varchar"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("time[]", ColumnDefinition.of(Types.ARRAY, 15, 6, "_time"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("time without time zone[]", ColumnDefinition.of(Types.ARRAY, 15, 6, "_time"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("time with time zone[]", ColumnDefinition.of(Types.ARRAY, 21, 6, "_timetz"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("timestamp[]", ColumnDefinition.of(Types.ARRAY, 29, 6, "_timestamp"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("timestamp without time zone[]", ColumnDefinition.of(Types.ARRAY, 29, 6, "_timestamp"));
        WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.put("timestamp with time zone[]", ColumnDefinition.of(Types.ARRAY, 35, 6, "_timestamptz"));
    }

    /**
     * Builds a Column for one wal2json column. name and index go into the Column and also into any
     * error message, while typeWithModifiers drives both the table lookup and the length and
     * scale. It either returns a complete Column or throws FineDPException, and never returns
     * null.
     */
    public static Column decode(String name, int index, String typeWithModifiers) {
        // The try spans every step, so a helper failure, a missing table entry and a non-numeric
        // modifier all end in the same catch.
        try {
            // This is the lookup key and must match a registered spelling exactly; any other
            // result fails the check below.
            String type = Wal2jsonTypeUtils.removeSizeModifierOfType(typeWithModifiers);
            ColumnDefinition columnDefinition = WAL2JSON_TYPE_TO_COLUMNDEFINITION_MAPPING.get(type);
            // An unregistered type makes Guava throw IllegalArgumentException with the raw type,
            // name and index in its message, and the catch then converts it into a
            // FineDPException.
            Preconditions.checkArgument(columnDefinition != null, String.format(
                    "Unsupported type: %s, column name: %s, column index: %d", typeWithModifiers, name, index));
            // Read from the unstripped string, so modifiers removed for the lookup can still set
            // length and scale. For "integer", a left value of "NOT_SETTED" gives length 10 from
            // the table, while a left value of "12" gives length 12. The right value works the
            // same way for scale, falling back to 0. A value that is neither the marker nor an
            // integer makes Integer.parseInt throw NumberFormatException, which the catch
            // converts.
            Pair<String, String> precisionScalePair = Wal2jsonTypeUtils.getPrecisionScalePair(typeWithModifiers);
            // "NOT_SETTED" means the type carries no modifier, so the registered default applies
            return Column.editor().name(name).position(index)
                    .jdbcType(columnDefinition.getType())
                    .type(columnDefinition.getName())
                    .length("NOT_SETTED".equals(precisionScalePair.getLeft()) ? columnDefinition.getPrecision() : Integer.parseInt(precisionScalePair.getLeft()))
                    .scale(Integer.valueOf("NOT_SETTED".equals(precisionScalePair.getRight()) ? columnDefinition.getScale() : Integer.parseInt(precisionScalePair.getRight())))
                    .create();
        } catch (Throwable e) {
            // Catching Throwable converts errors as well as exceptions. The new message holds only
            // the name, index and raw type string, so a caller learns which column failed rather
            // than which step failed.
            throw FineDPException.asException(Wal2jsonErrorCode.DECODE_COLUMN_FAILED, String.format("name[%s], index[%s], typeWithModifiers[%s] decode failed", name, index, typeWithModifiers));
        }
    }
}
