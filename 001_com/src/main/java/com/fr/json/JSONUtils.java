package com.fr.json;

/**
 * JSON 文本解析
 */
public class JSONUtils {

    private JSONUtils() {
    }

    /**
     * @param jsonStr JSON 文本: 对象, 数组或单个值
     * @return {@link JSONObject}, {@link JSONArray}, 字符串, 数字, 布尔值或 {@link JSONObject#NULL}
     * @throws JSONException 文本不是合法的 JSON
     */
    public static Object jsonDecode(String jsonStr) throws JSONException {
        if (jsonStr == null) {
            return JSONObject.NULL;
        }
        JSONTokener tokener = new JSONTokener(jsonStr.trim());
        Object value = tokener.nextValue();
        if (!tokener.atEnd()) {
            throw new JSONException("Unexpected text after JSON value");
        }
        return value;
    }
}
