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

    public static JSON createJSON(int type, String text) {
        return type == JSON.ARRAY ? new JSONArray(text) : new JSONObject(text);
    }
}
