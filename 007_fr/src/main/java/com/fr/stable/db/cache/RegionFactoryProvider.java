package com.fr.stable.db.cache;

import com.fr.third.org.hibernate.cache.spi.RegionFactory;

/**
 * Second level cache of a database context.
 */
public interface RegionFactoryProvider extends RegionFactory {

    /**
     * Frees the memory the cache holds.
     */
    void recycleMemory();
}
