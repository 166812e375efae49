package com.fr.json;

/**
 * 把普通对象转成可以放进 JSON 的值
 */
public class JSONHolder {

    private JSONHolder() {
    }

    /**
     * Map 转为 {@link JSONObject}, 集合和数组转为 {@link JSONArray}, null 转为 {@link JSONObject#NULL}, 其余不变
     *
     * @param o 对象
     * @return JSON 值
     */
    public static Object hold(Object o) {
        return JSONObject.wrap(o);
    }
}
