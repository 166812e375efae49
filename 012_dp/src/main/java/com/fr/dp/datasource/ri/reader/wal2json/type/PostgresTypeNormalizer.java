/*
 * Turns a PostgreSQL type name plus precision and scale into a type definition string. Two static
 * maps filled once at class load drive normalize: a direct name-to-name mapping for fixed types
 * and their underscore-prefixed array forms, and templates with $p and $s placeholders for types
 * that take a length or precision. normalize checks the direct mapping first, then a few special
 * cases that return the bare name, then the templates, and otherwise returns the input unchanged.
 */
package com.fr.dp.datasource.ri.reader.wal2json.type;

import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class PostgresTypeNormalizer {

    /**
     * Fixed type names and aliases mapped to a canonical name; precision and scale are ignored for
     * these.
     */
    private static final Map<String, String> JDBC_TYPE_MAPPING = new HashMap<>();

    /**
     * Type names mapped to definitions in which $p is replaced by precision and $s by scale.
     */
    private static final Map<String, String> TYPE_DEFINITION_TEMPLATE = new HashMap<>();

    static {
        // Runs during class initialization, so both maps are full before any call to normalize and
        // are only read afterwards.
        registerNormalTypes();
        registerArrayTypes();
        registerTypeDefinitionTemplate();
    }


    private static void registerNormalTypes(){
        //numeric
        JDBC_TYPE_MAPPING.put("smallint","smallint");
        // Aliases and serial forms collapse onto the base type, e.g. int2 and smallserial both
        // give smallint.
        JDBC_TYPE_MAPPING.put("int2","smallint");
        JDBC_TYPE_MAPPING.put("smallserial","smallint");
        JDBC_TYPE_MAPPING.put("integer","integer");
        JDBC_TYPE_MAPPING.put("int","integer");
        JDBC_TYPE_MAPPING.put("serial","integer");
        JDBC_TYPE_MAPPING.put("int4","integer");
        JDBC_TYPE_MAPPING.put("bigint","bigint");
        JDBC_TYPE_MAPPING.put("int8","bigint");
        JDBC_TYPE_MAPPING.put("bigserial","bigint");
        JDBC_TYPE_MAPPING.put("real","real");
        JDBC_TYPE_MAPPING.put("float4","real");
        JDBC_TYPE_MAPPING.put("double precision","double precision");
        JDBC_TYPE_MAPPING.put("float8","double precision");
        //string
        JDBC_TYPE_MAPPING.put("text","text");
        JDBC_TYPE_MAPPING.put("money","money");
        //bool
        JDBC_TYPE_MAPPING.put("boolean","boolean");
        JDBC_TYPE_MAPPING.put("bool","boolean");
        //date
        JDBC_TYPE_MAPPING.put("date","date");
        //binary
        JDBC_TYPE_MAPPING.put("bytea","bytea");
        //other
        JDBC_TYPE_MAPPING.put("interval","interval");
        JDBC_TYPE_MAPPING.put("xml","xml");
        JDBC_TYPE_MAPPING.put("box","box");
        JDBC_TYPE_MAPPING.put("circle","circle");
        JDBC_TYPE_MAPPING.put("line","line");
        JDBC_TYPE_MAPPING.put("lseg","lseg");
        JDBC_TYPE_MAPPING.put("path","path");
        JDBC_TYPE_MAPPING.put("point","point");
        JDBC_TYPE_MAPPING.put("polygon","polygon");
        JDBC_TYPE_MAPPING.put("json","json");
        JDBC_TYPE_MAPPING.put("jsonb","jsonb");
        JDBC_TYPE_MAPPING.put("inet","inet");
        JDBC_TYPE_MAPPING.put("cidr","cidr");
        JDBC_TYPE_MAPPING.put("macaddr","macaddr");
        JDBC_TYPE_MAPPING.put("macaddr8","macaddr8");
        JDBC_TYPE_MAPPING.put("pg_lsn","pg_lsn");
        JDBC_TYPE_MAPPING.put("tsquery","tsquery");
        JDBC_TYPE_MAPPING.put("tsvector","tsvector");
        JDBC_TYPE_MAPPING.put("txid_snapshot","txid_snapshot");
        JDBC_TYPE_MAPPING.put("uuid","uuid");
        JDBC_TYPE_MAPPING.put("pg_snapshot","pg_snapshot");
    }

    /**
     * Keys are the element name with a leading underscore, the way PostgreSQL names array types,
     * and values append [].
     */
    private static void registerArrayTypes(){
        //numeric
        JDBC_TYPE_MAPPING.put("_smallint","smallint[]");
        JDBC_TYPE_MAPPING.put("_int2","smallint[]");
        JDBC_TYPE_MAPPING.put("_smallserial","smallint[]");
        JDBC_TYPE_MAPPING.put("_integer","integer[]");
        JDBC_TYPE_MAPPING.put("_int","integer[]");
        JDBC_TYPE_MAPPING.put("_serial","integer[]");
        JDBC_TYPE_MAPPING.put("_int4","integer[]");
        JDBC_TYPE_MAPPING.put("_bigint","bigint[]");
        JDBC_TYPE_MAPPING.put("_int8","bigint[]");
        JDBC_TYPE_MAPPING.put("_bigserial","bigint[]");
        // Unlike varbit, which goes through a template, _varbit is matched here first, so its
        // precision is never used.
        JDBC_TYPE_MAPPING.put("_varbit","bit varying[]");
        JDBC_TYPE_MAPPING.put("_real","real[]");
        JDBC_TYPE_MAPPING.put("_float4","real[]");
        JDBC_TYPE_MAPPING.put("_double precision","double precision[]");
        JDBC_TYPE_MAPPING.put("_float8","double precision[]");
        //string
        JDBC_TYPE_MAPPING.put("_text","text[]");
        JDBC_TYPE_MAPPING.put("_money","money[]");
        //bool
        JDBC_TYPE_MAPPING.put("_boolean","boolean[]");
        JDBC_TYPE_MAPPING.put("_bool","boolean[]");
        //date
        JDBC_TYPE_MAPPING.put("_date","date[]");
        //binary
        JDBC_TYPE_MAPPING.put("_bytea","bytea[]");
        //other
        JDBC_TYPE_MAPPING.put("_interval","interval[]");
        JDBC_TYPE_MAPPING.put("_xml","xml[]");
        JDBC_TYPE_MAPPING.put("_box","box[]");
        JDBC_TYPE_MAPPING.put("_circle","circle[]");
        JDBC_TYPE_MAPPING.put("_line","line[]");
        JDBC_TYPE_MAPPING.put("_lseg","lseg[]");
        JDBC_TYPE_MAPPING.put("_path","path[]");
        JDBC_TYPE_MAPPING.put("_point","point[]");
        JDBC_TYPE_MAPPING.put("_polygon","polygon[]");
        JDBC_TYPE_MAPPING.put("_json","json[]");
        JDBC_TYPE_MAPPING.put("_jsonb","jsonb[]");
        JDBC_TYPE_MAPPING.put("_inet","inet[]");
        JDBC_TYPE_MAPPING.put("_cidr","cidr[]");
        JDBC_TYPE_MAPPING.put("_macaddr","macaddr[]");
        JDBC_TYPE_MAPPING.put("_macaddr8","macaddr8[]");
        JDBC_TYPE_MAPPING.put("_pg_lsn","pg_lsn[]");
        JDBC_TYPE_MAPPING.put("_tsquery","tsquery[]");
        JDBC_TYPE_MAPPING.put("_tsvector","tsvector[]");
        JDBC_TYPE_MAPPING.put("_txid_snapshot","txid_snapshot[]");
        JDBC_TYPE_MAPPING.put("_uuid","uuid[]");
        JDBC_TYPE_MAPPING.put("_pg_snapshot","pg_snapshot[]");
    }

    private static void registerTypeDefinitionTemplate(){
        TYPE_DEFINITION_TEMPLATE.put("numeric","numeric($p,$s)");
        TYPE_DEFINITION_TEMPLATE.put("bit","bit($p)");
        TYPE_DEFINITION_TEMPLATE.put("varbit","bit varying($p)");
        TYPE_DEFINITION_TEMPLATE.put("bpchar","character($p)");
        TYPE_DEFINITION_TEMPLATE.put("varchar","character varying($p)");
        // Time and timestamp types use only the scale, e.g. timestamptz with scale 6 gives
        // timestamp(6) with time zone.
        TYPE_DEFINITION_TEMPLATE.put("time","time($s) without time zone");
        TYPE_DEFINITION_TEMPLATE.put("timetz","time($s) with time zone");
        TYPE_DEFINITION_TEMPLATE.put("timestamp","timestamp($s) without time zone");
        TYPE_DEFINITION_TEMPLATE.put("timestamptz","timestamp($s) with time zone");

        TYPE_DEFINITION_TEMPLATE.put("_numeric","numeric($p,$s)[]");
        TYPE_DEFINITION_TEMPLATE.put("_bit","bit($p)[]");
        TYPE_DEFINITION_TEMPLATE.put("_bpchar","character($p)[]");
        TYPE_DEFINITION_TEMPLATE.put("_varchar","character varying($p)[]");
        TYPE_DEFINITION_TEMPLATE.put("_time","time($s) without time zone[]");
        TYPE_DEFINITION_TEMPLATE.put("_timetz","time($s) with time zone[]");
        TYPE_DEFINITION_TEMPLATE.put("_timestamp","timestamp($s) without time zone[]");
        TYPE_DEFINITION_TEMPLATE.put("_timestamptz","timestamp($s) with time zone[]");

    }


    /**
     * typeName must not be null, since it feeds a string switch; precision and scale are unboxed
     * in the switch, so they must be non-null for the names it tests.
     */
    public static String normalize(
            String typeName,
            Integer precision,
            Integer scale){
        // A direct hit wins, e.g. int4 gives integer whatever the precision.
        String mappingTypeName = JDBC_TYPE_MAPPING.get(typeName);
        if(mappingTypeName != null){
            return mappingTypeName;
        }

        // types declared without length or precision keep their bare name
        switch (typeName){
            // decimal shares the numeric check but has no template, so decimal with precision 10
            // and scale 2 comes back as plain decimal.
            case "decimal" :
            case "numeric" :
                // numeric with precision 0 and scale 0 gives numeric; numeric with 10 and 2 breaks
                // out, reaches the template and gives numeric(10,2).
                if(precision == 0 && scale == 0){
                    return "numeric";
                }
                break;
            case "_decimal" :
            case "_numeric" :
                if(precision == 0 && scale == 0){
                    return "numeric[]";
                }
                break;
            case "varbit" :
                // Only precision Integer.MAX_VALUE with scale 0 returns the bare name; varchar
                // with 50 and 0 falls through to the template and gives character varying(50).
                if(precision == Integer.MAX_VALUE && scale == 0){
                    return "bit varying";
                }
                break;
            case "varchar" :
                if(precision == Integer.MAX_VALUE && scale == 0){
                    return "character varying";
                }
                break;
            case "_varchar" :
                if(precision == Integer.MAX_VALUE && scale == 0){
                    return "character varying[]";
                }
                break;
            default:
                break;
        }
        String template = TYPE_DEFINITION_TEMPLATE.get(typeName);
        if(template != null){
            // Every occurrence of each placeholder is replaced; a template without $p, such as
            // time($s) without time zone, simply drops the precision.
            return StringUtils.replace(
                    StringUtils.replace(
                            template,
                            "$p",
                            String.valueOf(precision)),
                    "$s",
                    String.valueOf(scale));
        }
        // Names in neither map pass through unchanged, e.g. citext stays citext.
        return typeName;
    }

}
