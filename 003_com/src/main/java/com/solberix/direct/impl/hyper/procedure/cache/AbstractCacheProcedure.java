/*
 * Wraps the next pipeline step with a result cache. process first asks isUseCache; if caching is
 * off the criteria go straight to next, otherwise they are normalized into a cache key and looked
 * up in the BICache under the source table ids. On a miss, next runs on the normalized key and its
 * result is stored. On a hit, the hit type is recorded and logged. The whole lookup runs while
 * holding a lock from the subclass's TrafficControl, which is released in finally. Subclasses
 * supply the table, key tag, key normalization, traffic control, hit type and the row and column
 * figures to record.
 */
package com.solberix.direct.impl.hyper.procedure.cache;

import com.solberix.api.criterion.Table;
import com.solberix.api.perform.PerformField;
import com.solberix.api.perform.PerformRecord;
import com.solberix.ehcache.CacheKeyTagSupplier;
import com.solberix.ehcache.CacheKeyWrapper;
import com.solberix.ehcache.factory.BICache;
import com.solberix.perform.PerformPoint;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.selector.api.DirectCacheHitService;
import com.solberix.selector.api.DirectCacheHitServiceFactory;
import com.solberix.selector.api.cache.CacheHitHelper;
import com.solberix.selector.api.cache.control.TrafficControl;
import com.solberix.selector.api.cache.control.TrafficControlLock;
import com.solberix.utils.TimerStamp;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;

import java.util.List;

@EnableMetrics
public abstract class AbstractCacheProcedure<R, T> extends AbstractPipeTagProcedure<R, R, T, T> {
    private final BICache cache;
    protected final DirectCacheHitService cacheHitService = DirectCacheHitServiceFactory.INSTANCE.service();
    /**
     * This initializer calls the abstract cacheKeyTagSuppler() before any subclass constructor or
     * field initializer has run, so implementations must not read their own instance fields.
     */
    private final CacheKeyWrapper.Builder keyWrapper = CacheKeyWrapper.create(cacheKeyTagSuppler());

    public AbstractCacheProcedure(BICache cache) {
        this.cache = cache;
    }

    @Override
    public T process(R criteria) {
        return performProcess(criteria, new PerformRecord());
    }

    @PerformPoint(stage = "CACHE_HIT")
    private T performProcess(R criteria, @PerformField PerformRecord record) {
        // The uncached path takes no traffic lock, no timer and no cache lookup, and next sees the
        // original criteria.
        if (!isUseCache(criteria)) {
            return next.process(criteria);
        }
        R cacheKey = getCacheKey(criteria);
        TrafficControl trafficControl = getTrafficControl();
        // The lock is acquired before the try block and released in finally, so it is freed even
        // when next or the cache throws.
        TrafficControlLock offer = trafficControl.offer(criteria);
        // The timer starts after the lock is granted, so any time spent waiting for the lock is
        // left out of the logged and recorded cost.
        TimerStamp time = new TimerStamp();
        try {
            Object key = keyWrapper.create(cacheKey);
            List<String> sourceTableIds = CacheHitHelper.getTableIds(getSourceTable(criteria));
            T t = (T) cacheHitService.get(sourceTableIds, cache, key);
            if (t == null) {
                // On a miss, next runs on the normalized key rather than the original criteria, so
                // the stored value matches what any later request with the same key will receive.
                t = next.process(cacheKey);
                cacheHitService.put(sourceTableIds, cache, key, t);
            } else {
                record.setCacheHitType(getCacheHitType());
                String cacheLayer = "direct|" + cacheLayer();
                FineLoggerFactory.getLogger().info("[{}] cache hit! get result from {} cache cost time {} ms", cacheLayer, this.getClass().getSimpleName(), time.getDuration());
            }
            recordCacheData(t, record);
            // The cost time is recorded on both hits and misses; on a miss it includes the
            // downstream computation.
            record.setCacheCostTime(time.getDuration());
            // getReal turns the cached result for the normalized key back into the answer for this
            // request's own criteria.
            return getReal(cacheKey, criteria, t);
        } finally {
            offer.release();
        }
    }

    /**
     * Used only for the log prefix, giving "direct|Page" for paging procedures and "direct|Tree"
     * for all others.
     */
    private String cacheLayer() {
        if (this instanceof AbstractPagingCacheProcedure) {
            return "Page";
        } else {
            return "Tree";
        }
    }

    /**
     * supR is the cache key and subR is the original criteria; by default the cached value is
     * returned unchanged.
     */
    protected T getReal(R supR, R subR, T t) {
        return t;
    }

    protected abstract Table getSourceTable(R biCriteria);

    protected abstract CacheKeyTagSupplier cacheKeyTagSuppler();

    protected boolean isUseCache(R biCriteria) {
        return cacheHitService.isUseCache(CacheHitHelper.getTableIds(getSourceTable(biCriteria)));
    }

    protected abstract R getCacheKey(R biCriteria);

    public abstract TrafficControl getTrafficControl();

    protected abstract int getCacheHitType();

    protected abstract void recordCacheData(T t, PerformRecord record);
}
