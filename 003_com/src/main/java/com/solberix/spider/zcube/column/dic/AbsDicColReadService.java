package com.solberix.spider.zcube.column.dic;

import com.solberix.api.model.AbstractColReadService;

/**
 * A stored column read through its dictionary: each row holds a group index, and each group its
 * value.
 */
public abstract class AbsDicColReadService<T> extends AbstractColReadService<T> {

    /**
     * Whether the whole dictionary may be cached in memory by readers of the column.
     */
    public abstract boolean canGroupCache();
}
