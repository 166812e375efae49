/*
 * Turns a Java value into JSON text by checking its runtime type in a fixed order and passing it
 * to the JSON library types.
 */
package com.fr.json.revise;

import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * 把对象编码为 JSON 文本
 */
public class EmbedJson {

    private EmbedJson() {
    }

    /**
     * @param obj 对象: JSON 对象, Map, 集合, 数组, 字符串, 数字, 布尔值或普通 bean
     * @return JSON 文本
     * @throws JSONException 不能编码
     */
    public static String encode(Object obj) throws JSONException {
        // Both Java null and the library's NULL sentinel become the JSON literal null.
        if (obj == null || obj == JSONObject.NULL) {
            return "null";
        }
        // Library JSON values already render themselves, so they are checked before the Map and
        // Collection branches.
        if (obj instanceof JSON) {
            return obj.toString();
        }
        if (obj instanceof String || obj instanceof Character) {
            // A Character is quoted like a one-letter string, so 'a' becomes "a" with quotes.
            return JSONObject.quote(obj.toString());
        }
        if (obj instanceof Number || obj instanceof Boolean) {
            return obj.toString();
        }
        if (obj instanceof Map) {
            return new JSONObject((Map<?, ?>) obj).toString();
        }
        if (obj instanceof Collection) {
            return new JSONArray((Collection<?>) obj).toString();
        }
        if (obj.getClass().isArray()) {
            JSONArray array = new JSONArray();
            // Reflection covers primitive arrays too: an int array holding 1 and 2 is added as
            // boxed values and gives [1,2].
            int length = java.lang.reflect.Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                array.put(java.lang.reflect.Array.get(obj, i));
            }
            return array.toString();
        }
        // Anything else is read as a bean through mapFrom.
        return JSONObject.mapFrom(obj).toString();
    }
}
