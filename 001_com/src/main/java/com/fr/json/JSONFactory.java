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

    public static JSON createJSON(int type, String text) {
        return type == JSON.ARRAY ? new JSONArray(text) : new JSONObject(text);
    }
}
