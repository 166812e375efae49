/*
 * Cache operations shared by the program's caches: put reports whether the value was accepted, and
 * get returns the stored value cast to the caller's type, or null on a miss.
 */
package com.solberix.ehcache.factory;

import com.fr.third.net.sf.ehcache.Element;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;
import com.fr.third.net.sf.ehcache.statistics.StatisticsGateway;

public interface BICache {
    boolean put(Object key, Object value);

    <T> T get(Object key);

    Element getElement(Object key);

    boolean containsKey(Object key);

    boolean remove(Object key);

    void removeAll();

    CacheConfiguration getCacheConfiguration();

    StatisticsGateway getStatistics();


}
