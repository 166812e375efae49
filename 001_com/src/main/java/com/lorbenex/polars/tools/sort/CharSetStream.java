/*
 * Feeds CharSetSort its strings as two-long pairs, ending with null.
 */
package com.lorbenex.polars.tools.sort;

public interface CharSetStream {
    /**
     * 所有字符串的个数
     */
    int size();

    /**
     * 每个字符串由两个long组成
     */
    long[] nextCharSet();
}
