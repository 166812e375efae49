/*
 * Keeps one field-name lookup per constant, built once in the constructor from a table of
 * two-element rows and handed out read-only by getMap.
 */
package com.fr.decision.authority.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据对象字段名到表实体字段名的映射, 用于把面向数据对象的查询条件转成表查询条件。
 * 未列出的字段两边同名
 */
public enum EntityMapper {

    USER_MAPPER(new String[][]{}),

    DEPARTMENT_MAPPER(new String[][]{}),

    DEPARTMENT_MAPPER_FOR_SEARCH(new String[][]{}),

    POST_MAPPER(new String[][]{}),

    POST_MAPPER_FOR_SEARCH(new String[][]{}),

    CUSTOM_ROLE_MAPPER(new String[][]{}),

    DEP_ROLE_MAPPER(new String[][]{});

    private final Map<String, String> map;

    /**
     * Each row is read as [0] data-object field and [1] table field; a repeated [0] keeps the
     * later row, and a row shorter than two elements throws ArrayIndexOutOfBoundsException.
     */
    EntityMapper(String[][] pairs) {
        Map<String, String> m = new HashMap<>();
        for (String[] pair : pairs) {
            m.put(pair[0], pair[1]);
        }
        // Wrapped unmodifiable so no caller of getMap can change the mapping that every user of
        // the constant shares.
        this.map = Collections.unmodifiableMap(m);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
