package com.lorbenex.polars.tools.store;

import javax.annotation.concurrent.ThreadSafe;

/**
 * <p/>
 * this class is thread safe
 * it can manage metadata or other index data on memory and disk
 * it manages a specify number of data on memory and other on disk
 * <p/>
 */
@ThreadSafe
public class LimitMetaPoolSet<K, V> extends LimitMetaPool<K, V> {

    /**
     * Adds no behaviour. It is built exactly like LimitMetaPool.
     */
    public LimitMetaPoolSet(Store<K, V> store, int maxSize) {
        super(store, maxSize);
    }


}
