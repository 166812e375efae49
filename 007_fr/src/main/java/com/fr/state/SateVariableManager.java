package com.fr.state;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 运行时状态变量, 如 fineServletURL, fineContextPath
 */
public class SateVariableManager {

    private static final Map<String, Object> VARIABLES = new ConcurrentHashMap<>();

    private SateVariableManager() {
    }

    /**
     * @param name 变量名
     * @return 变量值, 没有时为 null
     */
    public static Object get(String name) {
        return name == null ? null : VARIABLES.get(name);
    }

    /**
     * @param name  变量名
     * @param value 变量值, null 表示删除
     */
    public static void put(String name, Object value) {
        if (value == null) {
            VARIABLES.remove(name);
        } else {
            VARIABLES.put(name, value);
        }
    }
}
