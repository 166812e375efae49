/*
 * Reports engine resource figures to the collector framework. Each call to collect reads the
 * current state of two executor pools and two caches, and wraps each reading in a BIResourceBean
 * tagged "BI_engine_module". The returned list always holds ten beans in a fixed order: pool size
 * and active count for the not-limit service and for the tier service, then three figures from the
 * data-model cache and three from the page cache.
 */
package com.solberix.selector.monitor;

import com.solberix.base.concurrent.ThreadPoolStatusMonitor;
import com.solberix.collector.BIResource;
import com.solberix.collector.bean.BIResourceBean;
import com.solberix.ehcache.CacheStatisticItem;
import com.solberix.ehcache.define.BICacheInfo;
import com.solberix.ehcache.factory.BICacheFactory;
import com.solberix.selector.api.DirectEngineExecutorService;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class DirectResource implements BIResource {
    @Override
    public List<BIResourceBean> collect() {
        // Each executor is read through ThreadPoolStatusMonitor at the moment collect runs. The
        // "new" bean takes the pool size and the "running" bean takes the active count.
        BIResourceBean directNotLimitTimeoutNew = new BIResourceBean("direct_not_limit_timeout_new", "BI_engine_module", ThreadPoolStatusMonitor.getPoolSize(DirectEngineExecutorService.notLimitService));
        BIResourceBean directNotLimitTimeoutRunning = new BIResourceBean("direct_not_limit_timeout_running", "BI_engine_module", ThreadPoolStatusMonitor.getActiveCount(DirectEngineExecutorService.notLimitService));
        BIResourceBean directTierExecutorNew = new BIResourceBean("direct_tier_executor_new", "BI_engine_module", ThreadPoolStatusMonitor.getPoolSize(DirectEngineExecutorService.tierService));
        BIResourceBean directTierExecutorRunning = new BIResourceBean("direct_tier_executor_running", "BI_engine_module", ThreadPoolStatusMonitor.getActiveCount(DirectEngineExecutorService.tierService));

        // Beans named disk_cache read the DATAMODEL_CACHE entry, and the mem_cache beans below
        // read PAGE_CACHE. Each bean creates its own CacheStatisticItem from the cache returned by
        // BICacheFactory.
        BIResourceBean direct_disk_cache_max_size = new BIResourceBean("direct_disk_cache_max_size", "BI_engine_module", CacheStatisticItem.create(BICacheFactory.getCache(BICacheInfo.DATAMODEL_CACHE)).getMaxLocalHeapSizeInBytes);
        BIResourceBean direct_disk_cache_use_size = new BIResourceBean("direct_disk_cache_use_size", "BI_engine_module", CacheStatisticItem.create(BICacheFactory.getCache(BICacheInfo.DATAMODEL_CACHE)).getLocalHeapSizeInBytes);
        // The bean named hit_ratio takes the cacheHitCount field of the statistics item.
        BIResourceBean direct_disk_cache_hit_ratio = new BIResourceBean("direct_disk_cache_hit_ratio", "BI_engine_module", CacheStatisticItem.create(BICacheFactory.getCache(BICacheInfo.DATAMODEL_CACHE)).cacheHitCount);

        BIResourceBean direct_mem_cache_max_size = new BIResourceBean("direct_mem_cache_max_size", "BI_engine_module", CacheStatisticItem.create(BICacheFactory.getCache(BICacheInfo.PAGE_CACHE)).getMaxLocalHeapSizeInBytes);
        BIResourceBean direct_mem_cache_use_size = new BIResourceBean("direct_mem_cache_use_size", "BI_engine_module", CacheStatisticItem.create(BICacheFactory.getCache(BICacheInfo.PAGE_CACHE)).getLocalHeapSizeInBytes);
        BIResourceBean direct_mem_cache_hit_ratio = new BIResourceBean("direct_mem_cache_hit_ratio", "BI_engine_module", CacheStatisticItem.create(BICacheFactory.getCache(BICacheInfo.PAGE_CACHE)).cacheHitCount);

        // The arguments are in reading order: executors first, then the data-model cache, then the
        // page cache.
        return CollectionUtils.list( directNotLimitTimeoutNew,
                directNotLimitTimeoutRunning,
                directTierExecutorNew,
                directTierExecutorRunning,
                direct_disk_cache_max_size,
                direct_disk_cache_use_size,
                direct_disk_cache_hit_ratio,
                direct_mem_cache_max_size,
                direct_mem_cache_use_size,
                direct_mem_cache_hit_ratio);
    }
}
