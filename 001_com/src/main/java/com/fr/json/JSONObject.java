/*
 * Insertion-ordered JSON object over a LinkedHashMap, and home of the helpers the package shares:
 * wrap normalizes incoming Java values, toNumber and toBoolean coerce stored values for typed
 * getters, and writeValue, newline, quote and numberToString serialize both objects and arrays.
 * Values arrive through put, the Map constructor or parsing, each of which wraps them, while
 * putting a Java null removes the key. get throws for a missing key, opt returns null, and the opt
 * family substitutes defaults. mapFrom turns beans into maps with Jackson before wrapping, and
 * toMap undoes the wrapping into plain Maps and Lists.
 */
package com.fr.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JSON对象，键保持插入顺序
 */
public class JSONObject implements JSON, Iterable<Map.Entry<String, Object>> {

    /**
     * JSON中的null值
     */
    public static final Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            // Equal to Java null as well as to itself; isNull relies on this, so it is true both
            // for a stored JSON null and for a missing key.
            return o == null || o == this;
        }

        @Override
        public int hashCode() {
            // Zero matches the hash that lists and maps give a null element, keeping hashCode
            // consistent with equals above.
            return 0;
        }

        @Override
        public String toString() {
            return "null";
        }
    };

    /**
     * 不可修改的空对象
     */
    public static final JSONObject EMPTY = new JSONObject() {
        // Throws instead of storing, so this shared instance cannot gain keys through put; remove
        // below is blocked the same way.
        @Override
        public JSONObject put(String key, Object value) {
            throw new UnsupportedOperationException("JSONObject.EMPTY can not be modified");
        }

        @Override
        public Object remove(String key) {
            throw new UnsupportedOperationException("JSONObject.EMPTY can not be modified");
        }
    };

    /**
     * One shared mapper, used only by mapFrom and not configured after creation.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Insertion order drives output order; putting an existing key again replaces the value but
     * keeps the key's first position.
     */
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    public JSONObject(String text) {
        JSONTokener tokener = new JSONTokener(text);
        // The '{' is only peeked here; readObject consumes it.
        if (tokener.nextClean() != '{') {
            throw new JSONException("A JSONObject text must begin with '{'");
        }
        JSONObject parsed = tokener.readObject();
        // Only whitespace may follow the closing brace.
        if (!tokener.atEnd()) {
            throw new JSONException("Unexpected text after JSONObject");
        }
        map.putAll(parsed.map);
    }

    public JSONObject(Map<?, ?> source) {
        if (source != null) {
            for (Map.Entry<?, ?> entry : source.entrySet()) {
                // Entries with null values are dropped, unlike JSONArray's collection constructor
                // which stores NULL; keys go through String.valueOf, so an Integer key 1 becomes
                // "1".
                if (entry.getValue() != null) {
                    map.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
                }
            }
        }
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    /**
     * 按bean的属性生成JSON对象
     */
    public static JSONObject mapFrom(Object bean) {
        // A null bean gives an empty object rather than an exception.
        if (bean == null) {
            return new JSONObject();
        }
        if (bean instanceof Map) {
            return new JSONObject((Map<?, ?>) bean);
        }
        // Jackson converts the bean's properties into a Map, which then passes through the Map
        // constructor, so null properties are dropped and nested values are wrapped.
        return new JSONObject(MAPPER.convertValue(bean, Map.class));
    }

    static Object wrap(Object value) {
        if (value == null) {
            return NULL;
        }
        // Existing JSONObject and JSONArray values are kept by reference, not copied; NULL must be
        // checked by identity because it is not a JSON instance.
        if (value instanceof JSON || value == NULL) {
            return value;
        }
        // Map is checked before Collection, and arrays go through fromArray so primitive arrays
        // work.
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        if (value.getClass().isArray()) {
            return JSONArray.fromArray(value);
        }
        // Strings, numbers, booleans, enums and any other objects are stored as they are;
        // writeValue decides later how each is written.
        return value;
    }

    /**
     * 放入键值，值为null时移除该键
     */
    public JSONObject put(String key, Object value) {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        // put(key, null) deletes the key, while put(key, JSONObject.NULL) stores a JSON null.
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, wrap(value));
        }
        return this;
    }

    public Object opt(String key) {
        return key == null ? null : map.get(key);
    }

    public Object get(String key) {
        Object value = opt(key);
        if (value == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] not found.");
        }
        // Unlike JSONArray.get, a stored JSON null is returned as the NULL sentinel, not as Java
        // null.
        return value;
    }

    /**
     * 键对应的值，没有该键或值为JSON null时为null
     */
    public Object getValue(String key) {
        Object value = opt(key);
        return value == NULL ? null : value;
    }

    public boolean has(String key) {
        // True also for a key whose value is JSON null.
        return map.containsKey(key);
    }

    public boolean isNull(String key) {
        return NULL.equals(opt(key));
    }

    public String getString(String key) {
        Object value = get(key);
        // Any other value is turned to text, so a stored 1.5 gives "1.5".
        return value == NULL ? null : value.toString();
    }

    public String optString(String key) {
        return optString(key, "");
    }

    public String optString(String key, String defaultValue) {
        Object value = opt(key);
        return value == null || value == NULL ? defaultValue : value.toString();
    }

    public int getInt(String key) {
        return toNumber(key, get(key)).intValue();
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    public int optInt(String key, int defaultValue) {
        Number n = optNumber(key);
        // intValue truncates, so a stored "3.9" parses to a Double and gives 3; a string that is
        // not numeric, such as "abc", gives the default.
        return n == null ? defaultValue : n.intValue();
    }

    public long getLong(String key) {
        return toNumber(key, get(key)).longValue();
    }

    public long optLong(String key) {
        return optLong(key, 0L);
    }

    public long optLong(String key, long defaultValue) {
        Number n = optNumber(key);
        return n == null ? defaultValue : n.longValue();
    }

    public double getDouble(String key) {
        return toNumber(key, get(key)).doubleValue();
    }

    public double optDouble(String key) {
        // NaN is the default so a missing value cannot be confused with a real 0.
        return optDouble(key, Double.NaN);
    }

    public double optDouble(String key, double defaultValue) {
        Number n = optNumber(key);
        return n == null ? defaultValue : n.doubleValue();
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        Boolean b = toBoolean(value);
        if (b == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a Boolean.");
        }
        return b;
    }

    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        // Matching is case-insensitive, so "TRUE" counts as true; any other value gives the
        // default.
        Boolean b = toBoolean(opt(key));
        return b == null ? defaultValue : b;
    }

    /**
     * 值为布尔（或"true"、"false"文本）时取之，否则为默认值
     */
    public boolean getObjectBoolean(String key, boolean defaultValue) {
        Boolean value = toBoolean(opt(key));
        return value == null ? defaultValue : value;
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            // A string value is parsed as object text on each call; the parsed object is not
            // stored back.
            return new JSONObject((String) value);
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
    }

    public JSONObject optJSONObject(String key) {
        Object value = opt(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            return new JSONArray((String) value);
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
    }

    public JSONArray optJSONArray(String key) {
        Object value = opt(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    public Iterator<String> keys() {
        // Iterates the live key set, so removing through the iterator removes the entry from this
        // object.
        return map.keySet().iterator();
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    /**
     * 键名，按放入的顺序
     */
    public List<String> fieldNames() {
        // A snapshot; later changes to this object do not show in the returned list.
        return new ArrayList<String>(map.keySet());
    }

    /**
     * 保存键值的Map本身，对它的修改即是对本对象的修改
     */
    public Map<String, Object> getMap() {
        return map;
    }

    public int length() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * 转为普通的Map：嵌套的JSON对象为Map，JSON数组为List，JSON null为null
     */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Each value is unwrapped recursively, so NULL becomes null at every depth and order
            // is preserved.
            result.put(entry.getKey(), unwrap(entry.getValue()));
        }
        return result;
    }

    private static Object unwrap(Object value) {
        if (value == NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).toMap();
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (JSONArray) value) {
                list.add(unwrap(item));
            }
            return list;
        }
        return value;
    }

    @Override
    public Iterator<Map.Entry<String, Object>> iterator() {
        return map.entrySet().iterator();
    }

    private Number optNumber(String key) {
        Object value = opt(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            // The string is trimmed and parsed with the tokener's literal rules, so " 42 " gives
            // Integer 42, while "true" parses to a Boolean and so gives null here.
            Object parsed = JSONTokener.stringToValue(((String) value).trim());
            return parsed instanceof Number ? (Number) parsed : null;
        }
        return null;
    }

    /**
     * index is used only in the error message; JSONObject passes the key and JSONArray the
     * position.
     */
    static Number toNumber(Object index, Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            Object parsed = JSONTokener.stringToValue(((String) value).trim());
            if (parsed instanceof Number) {
                return (Number) parsed;
            }
        }
        throw new JSONException("JSON[" + index + "] is not a number.");
    }

    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Accepts "true" or "false" in any letter case; other strings and other types give
            // null so callers can pick a default or throw.
            if ("true".equalsIgnoreCase((String) value)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Map equality ignores order, so two objects with the same entries in different orders are
        // equal even though their text differs.
        return o instanceof JSONObject && map.equals(((JSONObject) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb, 0, 0);
        return sb.toString();
    }

    /**
     * @param indentFactor 每层缩进的空格数
     */
    public String toString(int indentFactor) {
        StringBuilder sb = new StringBuilder();
        write(sb, indentFactor, 0);
        return sb.toString();
    }

    void write(StringBuilder sb, int indentFactor, int indent) {
        sb.append('{');
        boolean first = true;
        int childIndent = indent + indentFactor;
        // The first flag places commas only between entries; in pretty mode a space follows each
        // colon.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            newline(sb, indentFactor, childIndent);
            sb.append(quote(entry.getKey())).append(':');
            if (indentFactor > 0) {
                sb.append(' ');
            }
            writeValue(sb, entry.getValue(), indentFactor, childIndent);
        }
        // An empty object stays "{}" with no line break inside.
        if (!first) {
            newline(sb, indentFactor, indent);
        }
        sb.append('}');
    }

    static void newline(StringBuilder sb, int indentFactor, int indent) {
        // Nothing is written in compact mode, which is what makes toString() give single-line
        // output.
        if (indentFactor > 0) {
            sb.append('\n');
            for (int i = 0; i < indent; i++) {
                sb.append(' ');
            }
        }
    }

    static void writeValue(StringBuilder sb, Object value, int indentFactor, int indent) {
        // Java null is accepted as well as NULL, since values placed straight into getMap() are
        // not wrapped.
        if (value == null || value == NULL) {
            sb.append("null");
        } else if (value instanceof JSONObject) {
            ((JSONObject) value).write(sb, indentFactor, indent);
        } else if (value instanceof JSONArray) {
            ((JSONArray) value).write(sb, indentFactor, indent);
        } else if (value instanceof Number) {
            sb.append(numberToString((Number) value));
        } else if (value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Enum) {
            // Enums are written by name as strings; any other unknown type is quoted through its
            // toString, so a Character 'a' becomes "a" in quotes.
            sb.append(quote(((Enum<?>) value).name()));
        } else {
            sb.append(quote(value.toString()));
        }
    }

    static String numberToString(Number number) {
        if (number instanceof Double || number instanceof Float) {
            double d = number.doubleValue();
            // JSON has no token for infinity or NaN, so those Double and Float values are written
            // as null.
            if (Double.isInfinite(d) || Double.isNaN(d)) {
                return "null";
            }
        }
        String s = number.toString();
        // Trailing zeros after a decimal point are trimmed: BigDecimal 1.50 gives "1.5" and Double
        // 2.0 gives "2". Exponent forms are skipped because their trailing digits belong to the
        // exponent; trimming "1.0E10" would give "1.0E1".
        if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
            while (s.endsWith("0")) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.endsWith(".")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    /**
     * 转为带引号并转义的JSON字符串
     */
    public static String quote(String string) {
        if (string == null) {
            // A null string is written as an empty quoted string.
            return "\"\"";
        }
        StringBuilder sb = new StringBuilder(string.length() + 2);
        sb.append('"');
        // The previous character is tracked so that "</" can be written as "<\/"; a '/' elsewhere
        // stays as it is.
        char prev = 0;
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            switch (c) {
                case '\\':
                case '"':
                    sb.append('\\').append(c);
                    break;
                case '/':
                    if (prev == '<') {
                        sb.append('\\');
                    }
                    sb.append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
            prev = c;
        }
        sb.append('"');
        return sb.toString();
    }
}
