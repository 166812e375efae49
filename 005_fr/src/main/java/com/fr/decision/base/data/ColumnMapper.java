/*
 * Maps field names to column names built from flat field and column pairs, falling back to the
 * field name itself when no mapping exists.
 */
package com.fr.decision.base.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口字段名到数据库列名的映射
 */
public class ColumnMapper {

    private final Map<String, String> map;

    /**
     * @param pairs 依次为 字段名, 列名, 字段名, 列名 ...
     * @throws IllegalArgumentException 参数个数不是偶数
     */
    public ColumnMapper(String... pairs) {
        if (pairs.length % 2 != 0) {
            throw new IllegalArgumentException("column pairs must come in twos");
        }
        // Insertion order is kept; a repeated field keeps its first position but its last column,
        // so (a, x, a, y) maps a to y.
        Map<String, String> result = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            result.put(pairs[i], pairs[i + 1]);
        }
        this.map = Collections.unmodifiableMap(result);
    }

    /**
     * @return 字段名到列名, 不可修改
     */
    public Map<String, String> getMap() {
        return map;
    }

    /**
     * @return 字段对应的列名, 没有映射时为字段名本身
     */
    public String map(String field) {
        return map.getOrDefault(field, field);
    }
}
