/*
 * Ordered JSON array over a list whose elements are always kept in wrapped form: each insert path
 * goes through JSONObject.wrap, so maps, collections and Java arrays become nested JSONObject or
 * JSONArray values and null becomes JSONObject.NULL. Parsing is handed to JSONTokener, and output
 * to JSONObject's shared newline and writeValue helpers, so arrays and objects format the same
 * way. Typed getters go through get, which throws for an index outside the list, then convert with
 * JSONObject.toNumber or toBoolean; the opt variants return null or a default instead.
 */
package com.fr.json;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * JSON数组
 */
public class JSONArray implements JSONExpandable {

    private final List<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    public JSONArray(String text) {
        JSONTokener tokener = new JSONTokener(text);
        // nextClean only skips whitespace and peeks, so the '[' is still unread here; readArray
        // consumes it itself.
        if (tokener.nextClean() != '[') {
            throw new JSONException("A JSONArray text must begin with '['");
        }
        JSONArray parsed = tokener.readArray();
        // Only whitespace may follow the closing bracket; text such as "[1] x" is rejected.
        if (!tokener.atEnd()) {
            throw new JSONException("Unexpected text after JSONArray");
        }
        // The tokener builds its own array, so its already wrapped elements are copied into this
        // instance's final list.
        list.addAll(parsed.list);
    }

    public JSONArray(Collection<?> collection) {
        if (collection != null) {
            for (Object o : collection) {
                // A null element is stored as JSONObject.NULL, so the array keeps the collection's
                // length; a null collection gives an empty array.
                list.add(JSONObject.wrap(o));
            }
        }
    }

    public static JSONArray create() {
        return new JSONArray();
    }

    public static JSONArray create(Collection<?> collection) {
        return new JSONArray(collection);
    }

    /**
     * Reflection lets primitive arrays such as int[] be read too; each element comes back boxed
     * and is wrapped by put.
     */
    static JSONArray fromArray(Object array) {
        JSONArray result = new JSONArray();
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            result.put(Array.get(array, i));
        }
        return result;
    }

    public JSONArray put(Object value) {
        list.add(JSONObject.wrap(value));
        return this;
    }

    /**
     * 设置指定位置的值，超出长度时以null补齐
     */
    public JSONArray put(int index, Object value) {
        if (index < 0) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        // Pads with NULL up to the index, so put(3, "x") on an empty array gives
        // [null,null,null,"x"].
        while (list.size() <= index) {
            list.add(JSONObject.NULL);
        }
        list.set(index, JSONObject.wrap(value));
        return this;
    }

    public boolean add(Object value) {
        return list.add(JSONObject.wrap(value));
    }

    public Object opt(int index) {
        // Returns null for an index outside the list but the NULL sentinel for a stored JSON null,
        // which lets callers tell the two apart.
        return index < 0 || index >= list.size() ? null : list.get(index);
    }

    /**
     * 指定位置的值，JSON null为null；超出长度时抛出异常
     */
    public Object get(int index) {
        Object value = opt(index);
        if (value == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        // Unlike opt, a stored JSON null comes back as Java null, and only a missing index throws.
        return value == JSONObject.NULL ? null : value;
    }

    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        // A string value is parsed as object text on each call; the result is not stored back.
        if (value instanceof String) {
            return new JSONObject((String) value);
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
    }

    public JSONObject optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getJSONArray(int index) {
        Object value = get(index);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            return new JSONArray((String) value);
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONArray.");
    }

    public JSONArray optJSONArray(int index) {
        Object value = opt(index);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public String getString(int index) {
        Object value = get(index);
        // get has already turned NULL into null, so a JSON null yields null here rather than
        // "null".
        return value == null ? null : value.toString();
    }

    public String optString(int index) {
        return optString(index, "");
    }

    public String optString(int index, String defaultValue) {
        Object value = opt(index);
        return value == null || value == JSONObject.NULL ? defaultValue : value.toString();
    }

    public int getInt(int index) {
        // toNumber also accepts numeric strings, so a stored "42" gives 42.
        return JSONObject.toNumber(index, get(index)).intValue();
    }

    public long getLong(int index) {
        return JSONObject.toNumber(index, get(index)).longValue();
    }

    public double getDouble(int index) {
        return JSONObject.toNumber(index, get(index)).doubleValue();
    }

    public boolean getBoolean(int index) {
        Boolean b = JSONObject.toBoolean(get(index));
        if (b == null) {
            throw new JSONException("JSONArray[" + index + "] is not a Boolean.");
        }
        return b;
    }

    public Object remove(int index) {
        // Returns the stored form, which may be NULL or a wrapped container.
        return index < 0 || index >= list.size() ? null : list.remove(index);
    }

    public int length() {
        return list.size();
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    @Override
    public boolean equals(Object o) {
        // Compares elements in order through the list's equals.
        return o instanceof JSONArray && list.equals(((JSONArray) o).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb, 0, 0);
        return sb.toString();
    }

    public String toString(int indentFactor) {
        StringBuilder sb = new StringBuilder();
        write(sb, indentFactor, 0);
        return sb.toString();
    }

    void write(StringBuilder sb, int indentFactor, int indent) {
        sb.append('[');
        // When indentFactor is 0, newline writes nothing, so toString() gives compact text; with
        // 2, [1,2] is written as "[\n  1,\n  2\n]".
        int childIndent = indent + indentFactor;
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            JSONObject.newline(sb, indentFactor, childIndent);
            JSONObject.writeValue(sb, list.get(i), indentFactor, childIndent);
        }
        // An empty array stays "[]" with no line break inside.
        if (!list.isEmpty()) {
            JSONObject.newline(sb, indentFactor, indent);
        }
        sb.append(']');
    }
}
