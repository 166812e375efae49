/*
 * Splits a data set key at its separator to recover the plain data set name.
 */
package com.fr.base;

/**
 * 带动态参数的数据集名: 数据集名 + {@link #SEPARATOR} + 参数部分
 */
public final class DsDynamicParamsKey {

    public static final String SEPARATOR = "|";

    private DsDynamicParamsKey() {
    }

    /**
     * @return 去掉参数部分后的数据集名; 不带参数部分时原样返回
     */
    public static String parseName(String key) {
        if (key == null) {
            return null;
        }
        // Only the first separator counts, so "ds|a|b" gives "ds".
        int index = key.indexOf(SEPARATOR);
        return index < 0 ? key : key.substring(0, index);
    }
}
