/*
 * Holds one JSON tree (maps, lists and plain values) in root and reads or changes it by dotted
 * paths. split turns a path into key and index segments, find walks them for every getter, and
 * setPath and remove walk them to change the tree, creating or padding containers on the way.
 * Values read out as maps, lists or Configuration pass through copyOf, which unwraps nested
 * Configuration objects and rebuilds the tree through Jackson. Typed getters return null for a
 * missing path and throw a CONFIG_PARAM_ERROR FineDPException when the value cannot be read as the
 * asked type.
 */
package com.fr.dp.util;

import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.SerializationFeature;
import com.fr.third.org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * A JSON document addressed by paths such as "job.content[0].reader". Segments are separated by
 * ".", list elements are selected with "[n]", and "" (or ".") is the root. Values read out as
 * Configuration, list or map are copies; set and merge change this document.
 */
public class Configuration implements Serializable, Cloneable {

    private static final long serialVersionUID = -4012632934658474418L;

    /**
     * Shared by every instance; unknown properties are ignored when converting into beans, and
     * beans without properties can still be written.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    /**
     * A Map, a List, a single value or null; Jackson parses objects into LinkedHashMap, so key
     * order is kept.
     */
    private Object root;

    protected Configuration(String json) {
        this.root = parse(json);
    }

    /**
     * The boolean only separates this signature from the String one; root is taken as given,
     * without copying, so callers pass a tree nothing else holds.
     */
    private Configuration(Object root, boolean internal) {
        this.root = root;
    }

    public static Configuration newDefault() {
        return new Configuration("{}");
    }

    public static Configuration from(String json) {
        return new Configuration(json);
    }

    public static Configuration from(Map<String, ?> map) {
        // The map is copied, so later changes to it do not reach this document.
        return new Configuration(copyOf(map), true);
    }

    /**
     * Reads the whole file as UTF-8 JSON.
     */
    public static Configuration from(File file) {
        try {
            // A read failure is reported with the same JSON_PARSE_ERROR code as malformed text.
            return from(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    public static Configuration from(InputStream inputStream) {
        try {
            // IOUtils reads the stream to its end and leaves it open for the caller to close.
            return from(new String(IOUtils.toByteArray(inputStream), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    /**
     * Any other object is converted through its JSON form.
     */
    public static Configuration from(Object object) {
        // Text is parsed as JSON; copyOf would instead give a root that is the string itself.
        if (object instanceof String) {
            return from((String) object);
        }
        return new Configuration(copyOf(object), true);
    }

    private static Object parse(String json) {
        // Null or blank text gives an empty object instead of a Jackson error.
        if (json == null || json.trim().isEmpty()) {
            return new LinkedHashMap<String, Object>();
        }
        try {
            return MAPPER.readValue(json, Object.class);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    private static String write(Object object, boolean pretty) {
        try {
            return pretty ? MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(object) : MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_FORMAT_ERROR, e);
        }
    }

    /**
     * Deep copy through the JSON form; Configuration values are unwrapped first.
     */
    private static Object copyOf(Object object) {
        if (object == null) {
            return null;
        }
        // Jackson's conversion to Object builds new maps, lists and plain values, so the result
        // shares no containers with the input; beans come out as maps.
        return MAPPER.convertValue(extract(object), Object.class);
    }

    /**
     * Replaces nested Configuration values by their content, so they are stored as plain JSON.
     */
    private static Object extract(Object object) {
        if (object instanceof Configuration) {
            return extract(((Configuration) object).root);
        }
        // Keys become strings, e.g. Integer key 1 becomes "1", and any Collection, a Set included,
        // becomes a List.
        if (object instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                result.put(String.valueOf(entry.getKey()), extract(entry.getValue()));
            }
            return result;
        }
        if (object instanceof Collection) {
            List<Object> result = new ArrayList<>();
            for (Object item : (Collection<?>) object) {
                result.add(extract(item));
            }
            return result;
        }
        // Other values are returned as they are, not copied.
        return object;
    }

    // ----------------------------------------------------------------- paths

    private static List<Object> split(String path) {
        // Example: "job.content[0].reader" splits into "job", "content", 0, "reader"; "a[1][2]"
        // gives "a", 1, 2. Empty parts are skipped, so "a..b" equals "a.b", and null, "" and "."
        // give no segments, which addresses the root.
        List<Object> segments = new ArrayList<>();
        if (path == null) {
            return segments;
        }
        // The split on "." comes before brackets are read, so a key that contains "." or "["
        // cannot be addressed.
        for (String part : path.split("\\.")) {
            if (part.isEmpty()) {
                continue;
            }
            int bracket = part.indexOf('[');
            String key = bracket < 0 ? part : part.substring(0, bracket);
            if (!key.isEmpty()) {
                segments.add(key);
            }
            while (bracket >= 0) {
                int end = part.indexOf(']', bracket);
                if (end < 0) {
                    throw FineDPException.asException(CommonErrorCode.CONFIG_PARAM_ERROR, "Illegal path: " + path);
                }
                String index = part.substring(bracket + 1, end).trim();
                try {
                    // A negative number such as "[-1]" is accepted here; find then treats it as
                    // out of range.
                    segments.add(Integer.valueOf(index));
                } catch (NumberFormatException e) {
                    throw FineDPException.asException(CommonErrorCode.CONFIG_PARAM_ERROR, "Illegal path: " + path);
                }
                bracket = part.indexOf('[', end);
            }
        }
        return segments;
    }

    /**
     * Returns null for a missing key, an out-of-range index, or a segment that does not match the
     * container (an index on a map, a key on a list), the same as for a stored JSON null.
     */
    private Object find(String path) {
        Object current = root;
        for (Object segment : split(path)) {
            if (current == null) {
                return null;
            }
            if (segment instanceof Integer) {
                if (!(current instanceof List)) {
                    return null;
                }
                List<?> list = (List<?>) current;
                int index = (Integer) segment;
                current = index >= 0 && index < list.size() ? list.get(index) : null;
            } else {
                if (!(current instanceof Map)) {
                    return null;
                }
                current = ((Map<?, ?>) current).get(segment);
            }
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private Object setPath(List<Object> segments, Object value) {
        if (segments.isEmpty()) {
            Object old = root;
            root = value;
            return old;
        }
        Object first = segments.get(0);
        // When the root does not match the first segment it is replaced, e.g. set("[0]", v) on an
        // object root discards the object and starts a new list.
        if (first instanceof Integer ? !(root instanceof List) : !(root instanceof Map)) {
            root = first instanceof Integer ? new ArrayList<>() : new LinkedHashMap<String, Object>();
        }
        Object current = root;
        for (int i = 0; i < segments.size(); i++) {
            Object segment = segments.get(i);
            boolean last = i == segments.size() - 1;
            Object next = last ? null : segments.get(i + 1);
            if (segment instanceof Integer) {
                List<Object> list = (List<Object>) current;
                int index = (Integer) segment;
                // The list is padded with nulls, e.g. set("a[3]", x) on an empty list a leaves
                // [null, null, null, x].
                while (list.size() <= index) {
                    list.add(null);
                }
                if (last) {
                    // Returns the replaced value, null when the slot was just added.
                    return list.set(index, value);
                }
                Object child = list.get(index);
                // A child of the wrong kind is replaced by a new container, so set("a.b", 1) when
                // a holds a number drops that number.
                if (!fits(child, next)) {
                    child = newContainer(next);
                    list.set(index, child);
                }
                current = child;
            } else {
                Map<String, Object> map = (Map<String, Object>) current;
                if (last) {
                    return map.put((String) segment, value);
                }
                Object child = map.get(segment);
                if (!fits(child, next)) {
                    child = newContainer(next);
                    map.put((String) segment, child);
                }
                current = child;
            }
        }
        return null;
    }

    private static boolean fits(Object container, Object segment) {
        return segment instanceof Integer ? container instanceof List : container instanceof Map;
    }

    private static Object newContainer(Object segment) {
        return segment instanceof Integer ? new ArrayList<>() : new LinkedHashMap<String, Object>();
    }

    // ----------------------------------------------------------------- reading

    public Object get(String path) {
        return find(path);
    }

    public <T> T get(String path, Class<T> clazz) {
        return convert(find(path), clazz);
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object value, Class<T> clazz) {
        if (value == null) {
            return null;
        }
        if (clazz.isInstance(value)) {
            // Maps and lists are copied so callers cannot change root through them; other matching
            // values are returned as stored.
            return (T) (value instanceof Map || value instanceof List ? copyOf(value) : value);
        }
        // Goes through asString, so a number gives its digits and a map its compact JSON.
        if (clazz == String.class) {
            return (T) asString(value);
        }
        if (clazz == Configuration.class) {
            return (T) new Configuration(copyOf(value), true);
        }
        // Any other target type is handled by JsonUtil.convert on the unwrapped value.
        return JsonUtil.convert(extract(value), clazz);
    }

    private static String asString(Object value) {
        if (value == null) {
            return null;
        }
        // These values are written with String.valueOf; a Date can only be here if it was stored
        // by set, since parsing yields none.
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Date) {
            return String.valueOf(value);
        }
        if (value instanceof Enum) {
            // An enum gives its name, not its toString.
            return ((Enum<?>) value).name();
        }
        // Maps, lists and other objects become compact JSON.
        return write(extract(value), false);
    }

    public String getString(String path) {
        return asString(find(path));
    }

    public String getString(String path, String defaultValue) {
        String value = getString(path);
        // The default applies only to a missing or null value, not to an empty string.
        return value == null ? defaultValue : value;
    }

    public Boolean getBool(String path) {
        Object value = find(path);
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text is trimmed and compared ignoring case, so " TRUE " reads as true, while "yes" or
        // the number 1 throws.
        String text = asString(value).trim();
        if ("true".equalsIgnoreCase(text)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(text)) {
            return Boolean.FALSE;
        }
        throw FineDPException.asException(CommonErrorCode.CONFIG_PARAM_ERROR,
                String.format("Value of %s is not a boolean: %s", path, text));
    }

    public boolean getBool(String path, boolean defaultValue) {
        Boolean value = getBool(path);
        return value == null ? defaultValue : value;
    }

    public Integer getInt(String path) {
        Object value = find(path);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // intValue truncates and wraps: 3.9 gives 3, and 3000000000 gives -1294967296.
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed and parsed, so "12" gives 12, while "1.5" or true throws.
            return Integer.valueOf(asString(value).trim());
        } catch (NumberFormatException e) {
            throw FineDPException.asException(CommonErrorCode.CONFIG_PARAM_ERROR,
                    String.format("Value of %s is not an integer: %s", path, value));
        }
    }

    public int getInt(String path, int defaultValue) {
        Integer value = getInt(path);
        return value == null ? defaultValue : value;
    }

    public Long getLong(String path) {
        Object value = find(path);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            // longValue drops any fraction, so 2.7 gives 2.
            return ((Number) value).longValue();
        }
        try {
            return Long.valueOf(asString(value).trim());
        } catch (NumberFormatException e) {
            throw FineDPException.asException(CommonErrorCode.CONFIG_PARAM_ERROR,
                    String.format("Value of %s is not a long: %s", path, value));
        }
    }

    public long getLong(String path, long defaultValue) {
        Long value = getLong(path);
        return value == null ? defaultValue : value;
    }

    public Double getDouble(String path) {
        Object value = find(path);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // Double.valueOf also accepts forms such as "1e3" and "NaN".
            return Double.valueOf(asString(value).trim());
        } catch (NumberFormatException e) {
            throw FineDPException.asException(CommonErrorCode.CONFIG_PARAM_ERROR,
                    String.format("Value of %s is not a double: %s", path, value));
        }
    }

    public double getDouble(String path, double defaultValue) {
        Double value = getDouble(path);
        return value == null ? defaultValue : value;
    }

    /**
     * A copy of the value at path, or null when there is none.
     */
    public Configuration getConfiguration(String path) {
        Object value = find(path);
        // A plain value is wrapped too, e.g. a number at path gives a Configuration whose root is
        // that number, so isConfiguration is false.
        return value == null ? null : new Configuration(copyOf(value), true);
    }

    /**
     * A copy of the value at path, or defaultValue when there is none.
     */
    public Configuration getConfiguration(String path, Configuration defaultValue) {
        Configuration value = getConfiguration(path);
        return value == null ? defaultValue : value;
    }

    @SuppressWarnings("unchecked")
    public List<Object> getList(String path) {
        Object value = find(path);
        if (value == null) {
            return null;
        }
        if (!(value instanceof List)) {
            throw FineDPException.asException(CommonErrorCode.CONFIG_PARAM_ERROR,
                    String.format("Value of %s is not a list", path));
        }
        return (List<Object>) copyOf(value);
    }

    public <T> List<T> getList(String path, Class<T> clazz) {
        List<Object> list = getList(path);
        if (list == null) {
            return null;
        }
        List<T> result = new ArrayList<>(list.size());
        for (Object item : list) {
            // Each element goes through convert, so null elements stay null and nested maps or
            // lists are copied again.
            result.add(convert(item, clazz));
        }
        return result;
    }

    public <T> List<T> getList(String path, List<T> defaultValue, Class<T> clazz) {
        List<T> list = getList(path, clazz);
        return list == null ? defaultValue : list;
    }

    /**
     * Like getList(path, clazz), with each element read through its JSON form.
     */
    public <T> List<T> getListByJson(String path, Class<T> clazz) {
        List<Object> list = getList(path);
        if (list == null) {
            return null;
        }
        List<T> result = new ArrayList<>(list.size());
        for (Object item : list) {
            // Unlike getList(path, clazz), a String element is parsed as JSON text, e.g.
            // "{\"a\":1}" becomes an object of clazz rather than staying a string.
            result.add(item instanceof String ? JsonUtil.parseToObject((String) item, clazz) : JsonUtil.convert(item, clazz));
        }
        return result;
    }

    public <T> List<T> getListByJson(String path, Class<T> clazz, List<T> defaultValue) {
        List<T> list = getListByJson(path, clazz);
        return list == null ? defaultValue : list;
    }

    public List<Configuration> getListConfiguration(String path) {
        List<Object> list = getList(path);
        if (list == null) {
            return null;
        }
        List<Configuration> result = new ArrayList<>(list.size());
        for (Object item : list) {
            // Items come from the copy made by getList, so each Configuration can take its item
            // without another copy.
            result.add(new Configuration(item, true));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getMap(String path) {
        Object value = find(path);
        if (value == null) {
            return null;
        }
        if (!(value instanceof Map)) {
            throw FineDPException.asException(CommonErrorCode.CONFIG_PARAM_ERROR,
                    String.format("Value of %s is not a map", path));
        }
        return (Map<String, Object>) copyOf(value);
    }

    public <T> Map<String, T> getMap(String path, Class<T> clazz) {
        Map<String, Object> map = getMap(path);
        if (map == null) {
            return null;
        }
        Map<String, T> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), convert(entry.getValue(), clazz));
        }
        return result;
    }

    public <T> Map<String, T> getMap(String path, Map<String, T> defaultValue, Class<T> clazz) {
        Map<String, T> map = getMap(path, clazz);
        return map == null ? defaultValue : map;
    }

    public Map<String, Configuration> getMapConfiguration(String path) {
        Map<String, Object> map = getMap(path);
        if (map == null) {
            return null;
        }
        Map<String, Configuration> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Null entries stay null rather than being wrapped.
            result.put(entry.getKey(), entry.getValue() == null ? null : new Configuration(entry.getValue(), true));
        }
        return result;
    }

    /**
     * Top-level keys; empty when the root is not an object.
     */
    @SuppressWarnings("unchecked")
    public Set<String> keySet() {
        if (root instanceof Map) {
            // Keys are copied into a new set, so changing it does not change the document.
            return new LinkedHashSet<>(((Map<String, Object>) root).keySet());
        }
        return Collections.emptySet();
    }

    @SuppressWarnings("unchecked")
    public void forEach(BiConsumer<String, Object> action) {
        // The action gets the stored values themselves, not copies, so changing them changes this
        // document.
        if (root instanceof Map) {
            ((Map<String, Object>) root).forEach(action);
        }
    }

    public boolean isMap() {
        return root instanceof Map;
    }

    public boolean isList() {
        return root instanceof List;
    }

    /**
     * Whether the root is an object or a list rather than a single value.
     */
    public boolean isConfiguration() {
        return isMap() || isList();
    }

    /**
     * The content itself (map, list or value), not a copy.
     */
    public Object getInternal() {
        return root;
    }

    /**
     * A copy of the root object as a map; empty when the root is not an object.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() {
        if (root instanceof Map) {
            return (Map<String, Object>) copyOf(root);
        }
        // A list or single-value root gives a new empty map, not an error.
        return new LinkedHashMap<>();
    }

    // ----------------------------------------------------------------- writing

    /**
     * Sets the value at path, creating the objects and lists on the way. Returns the old value.
     */
    public Object set(String path, Object value) {
        // extract rebuilds maps and collections and unwraps Configuration values; other objects
        // are stored as given. The path "" replaces the whole root.
        return setPath(split(path), extract(value));
    }

    /**
     * Removes the value at path and returns it.
     */
    @SuppressWarnings("unchecked")
    public Object remove(String path) {
        List<Object> segments = split(path);
        // An empty path clears the document to an empty object and returns the old root.
        if (segments.isEmpty()) {
            Object old = root;
            root = new LinkedHashMap<String, Object>();
            return old;
        }
        Object current = root;
        // Walks to the parent of the last segment; a missing parent ends with null and nothing is
        // created.
        for (int i = 0; i < segments.size() - 1 && current != null; i++) {
            Object segment = segments.get(i);
            if (segment instanceof Integer) {
                List<?> list = current instanceof List ? (List<?>) current : null;
                int index = (Integer) segment;
                current = list != null && index >= 0 && index < list.size() ? list.get(index) : null;
            } else {
                current = current instanceof Map ? ((Map<?, ?>) current).get(segment) : null;
            }
        }
        Object lastSegment = segments.get(segments.size() - 1);
        if (lastSegment instanceof Integer && current instanceof List) {
            List<Object> list = (List<Object>) current;
            int index = (Integer) lastSegment;
            // Removing a list element shifts later ones down, e.g. remove("a[0]") on [x, y] leaves
            // [y].
            return index >= 0 && index < list.size() ? list.remove(index) : null;
        }
        if (!(lastSegment instanceof Integer) && current instanceof Map) {
            return ((Map<String, Object>) current).remove(lastSegment);
        }
        return null;
    }

    /**
     * Merges another document into this one, object by object and list element by list element.
     * On a conflict the other value wins only when updateWhenConflict is true.
     */
    public Configuration merge(Configuration another, boolean updateWhenConflict) {
        if (another == null) {
            return this;
        }
        // The other document is copied so no part of this one shares containers with it.
        Object other = copyOf(another.root);
        if (root == null) {
            root = other;
        } else {
            // Maps and lists of this document are changed in place; root changes only when a
            // top-level value is replaced.
            root = mergeValue(root, other, updateWhenConflict);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private static Object mergeValue(Object mine, Object other, boolean update) {
        if (mine == null) {
            return other;
        }
        // A null never conflicts: null here takes the other value, and a null other keeps this one
        // even with update on, so merging {"a": null} leaves a as it was.
        if (other == null) {
            return mine;
        }
        // Maps are merged key by key; a key only the other has is added through mergeValue(null,
        // value).
        if (mine instanceof Map && other instanceof Map) {
            Map<String, Object> target = (Map<String, Object>) mine;
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) other).entrySet()) {
                target.put(entry.getKey(), mergeValue(target.get(entry.getKey()), entry.getValue(), update));
            }
            return target;
        }
        // Lists are merged by position and extra elements appended, e.g. [1, 2] with [9] and
        // update on gives [9, 2]; [1] with [5, 6] and update off gives [1, 6].
        if (mine instanceof List && other instanceof List) {
            List<Object> target = (List<Object>) mine;
            List<Object> source = (List<Object>) other;
            for (int i = 0; i < source.size(); i++) {
                if (i < target.size()) {
                    target.set(i, mergeValue(target.get(i), source.get(i), update));
                } else {
                    target.add(source.get(i));
                }
            }
            return target;
        }
        // Different plain values, or a map against a list, count as a conflict; the other value
        // wins only when update is true.
        return update ? other : mine;
    }

    // ----------------------------------------------------------------- output

    public String toJSON() {
        return write(root, false);
    }

    public String beautify() {
        return write(root, true);
    }

    @Override
    public Configuration clone() {
        // A deep copy through copyOf, not Object.clone, so the clone shares no containers with
        // this document.
        return new Configuration(copyOf(root), true);
    }

    @Override
    public String toString() {
        // The compact JSON of the whole tree is written on every call.
        return toJSON();
    }
}
