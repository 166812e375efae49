package com.fr.esd.collector;

import com.fr.esd.query.DSQueryEntity;

/**
 * Told when a cached data set result is put, removed or evicted.
 */
public interface StrategyInstanceCollector extends AutoCloseable {

    void onCachePut(DSQueryEntity<?, ?> key);

    void onCacheRemoved(DSQueryEntity<?, ?> key);

    void onCacheEvicted(DSQueryEntity<?, ?> key);
}
