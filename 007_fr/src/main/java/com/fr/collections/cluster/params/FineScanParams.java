/*
 * Mutable holder for scan options, passed to hscan in RedisObject.
 */
package com.fr.collections.cluster.params;

/**
 * 扫描参数: 匹配模式(glob)和每次扫描的数量提示
 */
public class FineScanParams {

    private String matchKey;

    private int count;

    /**
     * Leaves matchKey null and count 0 until the setters are called.
     */
    public FineScanParams() {
    }

    public FineScanParams(String matchKey, int count) {
        this.matchKey = matchKey;
        this.count = count;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
