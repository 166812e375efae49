/*
 * Plain BICache over a third-party ehcache Cache that stores each entry unchanged under its own
 * key; instances come only from the package-private factory method.
 */
package com.solberix.ehcache.factory;

import com.solberix.ehcache.define.BICacheInfo;
import com.fr.third.net.sf.ehcache.Cache;
import com.fr.third.net.sf.ehcache.Element;

public class DefaultBICache extends AbstractBICache {

    private DefaultBICache(BICacheInfo biCacheInfo, Cache cache) {
        super(biCacheInfo, cache);
    }

    static BICache create(BICacheInfo biCacheName, Cache cache) {
        return new DefaultBICache(biCacheName, cache);
    }

    @Override
    public boolean put(Object key, Object value) {
        // Reports true regardless of what the underlying cache did with the element.
        cache.put(new Element(key, value));
        return true;
    }
}
