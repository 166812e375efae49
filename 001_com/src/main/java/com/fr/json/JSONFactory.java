package com.fr.json;

/**
 * 按类型创建JSON
 */
public class JSONFactory {

    private JSONFactory() {
    }

    public static JSON createJSON(int type) {
        return type == JSON.ARRAY ? new JSONArray() : new JSONObject();
    }

    /**
     * A collection becomes a JSON array, a map a JSON object.
     */
    public static JSON createJSON(Object value) {
        return value instanceof java.util.Map ? new JSONObject((java.util.Map<?, ?>) value) : new JSONArray((java.util.Collection<?>) value);
    }

    /**
     * Parses the text as an array or an object; the caller names which one it expects.
     */
    @SuppressWarnings("unchecked")
    public static <T extends JSON> T createJSON(int type, String text) {
        return (T) (type == JSON.ARRAY ? new JSONArray(text) : new JSONObject(text));
    }
}
