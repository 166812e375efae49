package com.solberix.ehcache;

/**
 * Names the cache a cached procedure stores its results under.
 */
public interface CacheKeyTagSupplier {

    String getTagName();
}
