/*
 * Shared version counter for one chain of row indexes; each increase makes every row value cached
 * against the old version stale.
 */
package com.fr.nx.base.list.index.impl;

import com.fr.nx.base.list.index.RowIndex;

/**
 * 一串行号的共同标记：行号串每改变一次版本加一，之前算出的行号随之失效
 */
public class IndexMark {

    private long version = 0;

    private RowIndex tail;

    /**
     * @param tail 最下面（底部边框行）的行号
     */
    public void init(RowIndex tail) {
        this.tail = tail;
        increase();
    }

    public long getVersion() {
        return version;
    }

    /**
     * Package-private, so only classes in this package can invalidate the chain.
     */
    void increase() {
        version++;
    }
}
