package com.fr.stable.db.cache;

/**
 * Creates the second level cache of a database context.
 */
public interface DBCacheRegionProvider {

    /**
     * A cache whose classes are loaded with the given loader.
     */
    RegionFactoryProvider getRegionFactory(ClassLoader classLoader);
}
