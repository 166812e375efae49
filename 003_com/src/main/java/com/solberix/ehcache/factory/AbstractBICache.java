/*
 * Supplies the read, remove and inspection side of a BICache over one Ehcache Cache, leaving put
 * to subclasses. Every lookup passes through getElement, which reports hit or miss for the three
 * engine caches by calling empty methods whose tracing annotations record the boolean as a span
 * tag; the enum constant chosen at construction selects the tag.
 */
package com.solberix.ehcache.factory;

import com.solberix.ehcache.define.BICacheInfo;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.third.net.sf.ehcache.Cache;
import com.fr.third.net.sf.ehcache.Element;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;
import com.fr.third.net.sf.ehcache.statistics.StatisticsGateway;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;

@EnableMetrics
public abstract class AbstractBICache implements BICache {

    protected final BICacheInfo biCacheInfo;
    protected final Cache cache;

    protected AbstractBICache(BICacheInfo biCacheInfo, Cache cache) {
        this.biCacheInfo = biCacheInfo;
        this.cache = cache;
    }

    @Override
    public <T> T get(Object key) {
        Element element = getElement(key);
        if (element == null) {
            return null;
        }
        // The cast is unchecked, so a wrong T shows up as a ClassCastException only where the
        // caller uses the value.
        return (T) element.getObjectValue();
    }

    /**
     * The body is empty; the Trace and Tag annotations make each call a span carrying the hit flag
     * as its tag, and the two methods below work the same way for their caches.
     */
    @Trace(ignorable = false)
    @Tag(key = "page_cache_hit", value = "arg[0]")
    private void isPageCacheHit(boolean hit) {
    }

    @Trace(ignorable = false)
    @Tag(key = "tree_cache_hit", value = "arg[0]")
    private void isTreeCacheHit(boolean hit) {
    }

    @Trace(ignorable = false)
    @Tag(key = "datamodel_cache_hit", value = "arg[0]")
    private void isDataModelCacheHit(boolean hit) {
    }

    @Override
    public Element getElement(Object key) {
        Element element = cache.get(key);
        tryTraceEngineCacheHit(element);
        return element;
    }

    /**
     * A null element counts as a miss; BI caches are skipped, and an ENGINE constant without a
     * case here records nothing.
     */
    private void tryTraceEngineCacheHit(Object result) {
        boolean hit = result != null;
        if (biCacheInfo.usage == BICacheInfo.Usage.ENGINE) {
            switch (biCacheInfo) {
                case PAGE_CACHE:
                    isPageCacheHit(hit);
                    break;
                case TREE_CACHE:
                    isTreeCacheHit(hit);
                    break;
                case DATAMODEL_CACHE:
                    isDataModelCacheHit(hit);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean containsKey(Object key) {
        return cache.isKeyInCache(key);
    }

    @Override
    public boolean remove(Object key) {
        // Returns whether an element was present and removed.
        return cache.remove(key);
    }

    @Override
    public void removeAll() {
        cache.removeAll();
    }


    @Override
    public CacheConfiguration getCacheConfiguration() {
        return cache.getCacheConfiguration();
    }

    @Override
    public StatisticsGateway getStatistics() {
        return cache.getStatistics();
    }


}
