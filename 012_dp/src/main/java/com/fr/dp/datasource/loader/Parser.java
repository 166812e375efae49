/*
 * Builds MaxCompute values for map, array and struct columns from fastjson values, recursing
 * through parseValue, which picks a conversion from each element's declared ODPS type. A nested
 * map, array or struct may arrive either as a parsed JSON object or array or as JSON text, which
 * is parsed first. Null input gives null at every level. A value that cannot be converted to its
 * declared type raises NumberFormatException or IllegalArgumentException rather than being
 * dropped. The class holds no state, and each date parse uses a new SimpleDateFormat.
 */
package com.fr.dp.datasource.loader;

import com.aliyun.odps.data.Binary;
import com.aliyun.odps.data.Char;
import com.aliyun.odps.data.SimpleStruct;
import com.aliyun.odps.data.Varchar;
import com.aliyun.odps.type.ArrayTypeInfo;
import com.aliyun.odps.type.MapTypeInfo;
import com.aliyun.odps.type.StructTypeInfo;
import com.aliyun.odps.type.TypeInfo;
import com.fr.third.alibaba.fastjson.JSON;
import com.fr.third.alibaba.fastjson.JSONArray;
import com.fr.third.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON values into the values of complex MaxCompute columns (map, array, struct), element
 * by element after their declared types.
 */
public class Parser {

    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private Parser() {
    }

    public static Map<Object, Object> parseMap(JSONObject json, MapTypeInfo typeInfo) {
        if (json == null) {
            return null;
        }
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            // JSON keys are strings, so keys are converted from text: key "7" under a bigint key
            // type becomes 7L. LinkedHashMap keeps the order in which the JSON object iterates its
            // entries.
            map.put(parseValue(entry.getKey(), typeInfo.getKeyTypeInfo()), parseValue(entry.getValue(), typeInfo.getValueTypeInfo()));
        }
        return map;
    }

    public static List<Object> parseArray(JSONArray json, ArrayTypeInfo typeInfo) {
        if (json == null) {
            return null;
        }
        List<Object> list = new ArrayList<>(json.size());
        for (Object element : json) {
            list.add(parseValue(element, typeInfo.getElementTypeInfo()));
        }
        return list;
    }

    /**
     * Fields are taken by name; a missing field is null.
     */
    public static SimpleStruct parseStruct(JSONObject json, StructTypeInfo typeInfo) {
        if (json == null) {
            return null;
        }
        List<Object> values = new ArrayList<>(typeInfo.getFieldCount());
        for (int i = 0; i < typeInfo.getFieldCount(); i++) {
            // Values are looked up by the declared field names, so extra JSON fields are ignored
            // and the value list has exactly getFieldCount entries, in declared order.
            values.add(parseValue(json.get(typeInfo.getFieldNames().get(i)), typeInfo.getFieldTypeInfos().get(i)));
        }
        return new SimpleStruct(typeInfo, values);
    }

    private static Object parseValue(Object value, TypeInfo typeInfo) {
        if (value == null) {
            return null;
        }
        // The text form is the fallback for every conversion. Numeric cases prefer the Number
        // itself, so 3.9 for an INT becomes 3 through intValue, while the text "3.9" makes
        // Integer.valueOf throw.
        String text = value.toString();
        switch (typeInfo.getOdpsType()) {
            case BIGINT:
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text.trim());
            case INT:
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text.trim());
            case SMALLINT:
                return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(text.trim());
            case TINYINT:
                // Narrowing calls wrap silently, so a JSON number 300 for a TINYINT gives 44,
                // while the text "300" throws NumberFormatException.
                return value instanceof Number ? ((Number) value).byteValue() : Byte.valueOf(text.trim());
            case DOUBLE:
                return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text.trim());
            case FLOAT:
                return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text.trim());
            case DECIMAL:
                // DECIMAL always goes through text, so a JSON number keeps the digits it prints
                // with.
                return new BigDecimal(text.trim());
            case BOOLEAN:
                // Boolean.valueOf gives true only for "true" in any letter case. Other text, such
                // as "1", gives false.
                return value instanceof Boolean ? value : Boolean.valueOf(text.trim());
            case STRING:
                return text;
            case VARCHAR:
                return new Varchar(text);
            case CHAR:
                return new Char(text);
            case BINARY:
                return new Binary(text.getBytes(StandardCharsets.UTF_8));
            case DATETIME:
                return toDate(value, DATETIME_FORMAT);
            case DATE:
                return new java.sql.Date(toDate(value, DATE_FORMAT).getTime());
            case TIMESTAMP:
                return new Timestamp(toDate(value, DATETIME_FORMAT).getTime());
            case MAP:
                return parseMap(value instanceof JSONObject ? (JSONObject) value : JSON.parseObject(text), (MapTypeInfo) typeInfo);
            case ARRAY:
                return parseArray(value instanceof JSONArray ? (JSONArray) value : JSON.parseArray(text), (ArrayTypeInfo) typeInfo);
            case STRUCT:
                return parseStruct(value instanceof JSONObject ? (JSONObject) value : JSON.parseObject(text), (StructTypeInfo) typeInfo);
            default:
                // Any ODPS type without a case here fails rather than passing the value through
                // unchanged.
                throw new IllegalArgumentException("Unsupported type: " + typeInfo.getTypeName());
        }
    }

    /**
     * A number is epoch milliseconds; text is read with the pattern.
     */
    private static Date toDate(Object value, String pattern) {
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        try {
            // SimpleDateFormat is lenient by default and uses the default time zone. An
            // out-of-range field rolls over instead of failing, and text after the matched pattern
            // is ignored.
            return new SimpleDateFormat(pattern).parse(value.toString().trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException(String.format("Can not parse [%s] with pattern [%s]", value, pattern), e);
        }
    }
}
