package com.fr.json.revise;

import com.fr.json.JSONObject;

/**
 * JSON 对象的辅助方法
 */
public class EmbedJsonUtils {

    private EmbedJsonUtils() {
    }

    /**
     * @param json JSON 对象
     * @return 全部键, 对象为 null 时为空数组
     */
    public static String[] getNames(JSONObject json) {
        if (json == null) {
            return new String[0];
        }
        return json.keySet().toArray(new String[0]);
    }
}
