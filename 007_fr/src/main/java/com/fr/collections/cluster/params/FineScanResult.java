/*
 * Immutable page returned by a scan: the cursor to send next and this page's elements.
 */
package com.fr.collections.cluster.params;

import java.util.List;

/**
 * 一次扫描的结果, 游标为 "0" 表示扫描结束
 *
 * @param <T> 元素类型
 */
public class FineScanResult<T> {

    /**
     * Kept as a string; BaseIterator parses it as an unsigned long.
     */
    private final String cursor;

    private final List<T> result;

    public FineScanResult(String cursor, List<T> result) {
        this.cursor = cursor;
        this.result = result;
    }

    public String getCursor() {
        return cursor;
    }

    public List<T> getResult() {
        return result;
    }
}
