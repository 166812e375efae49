package com.fr.nx.base.list.index;

/**
 * 行号。各行的行号连成一串，每个行号记着上一行的行号，值为上一行加一，插入行后按需重算。
 */
public interface RowIndex {

    /**
     * @return 行号，顶部边框行为-1，第一个实际行为0
     */
    int getValue();

    /**
     * 改接上一行的行号，插入行时用
     */
    void setLastIndex(RowIndex lastIndex);

    /**
     * 标记行号串已改变，已算出的行号在下次读取时重算
     */
    void mark();
}
