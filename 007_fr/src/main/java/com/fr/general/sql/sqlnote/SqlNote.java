/*
 * Ordered name=value items rendered as a comma-separated note. put skips null names and null or
 * empty values, and returns this for chaining.
 */
package com.fr.general.sql.sqlnote;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 执行 sql 时加在 sql 前的注释: 取数的来源(模板、数据集等), 以 名称=值 的形式依次给出
 */
public class SqlNote implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> items = new LinkedHashMap<>();

    /**
     * 加入一项注释; 值为空时不加入
     */
    public SqlNote put(String name, String value) {
        if (name != null && value != null && !value.isEmpty()) {
            // Putting an existing name replaces its value but keeps its first position; a=1, b=2
            // followed by a=3 gives a=3, b=2.
            items.put(name, value);
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : items.entrySet()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
