/*
 * Reads raw values out of a Configuration and converts each to the requested class through
 * fastjson. Each value is serialised to a JSON string and that string is parsed back as clazz.
 * getList applies the same round trip to every list element.
 */
package com.fr.dp.util;

import com.fr.third.alibaba.fastjson.JSON;
import com.fr.third.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

public class ConfigurationObjectUtil {

    public static <T> T get(Configuration configuration, String key, Class<T> clazz) {
        Object obj = configuration.get(key);
        return get(obj, clazz);
    }

    public static <T> List<T> getList(Configuration configuration, String key, Class<T> clazz) {
        List<Object> list = configuration.getList(key);
        return list.stream().map(o -> get(o, clazz)).collect(Collectors.toList());
    }

    private static <T> T get(Object jsonObject, Class<T> clazz) {
        return JSONObject.parseObject(JSON.toJSONString(jsonObject), clazz);
    }

}
