/*
 * Kinds of JSON model node; each string constant spells an enum name, e.g. JSON_STR equals
 * OBJECT.name().
 */
package com.fr.dp.etl.common.json;

public enum JsonObjectType {
    /**
     * json object
     */
    OBJECT,
    /**
     * array json
     */
    ARRAY,
    /**
     * field value
     */
    FIELD;

    public static final String JSON_STR="OBJECT";
    public static final String ARRAY_STR="ARRAY";
    public static final String VALUE_STR="FIELD";
}
