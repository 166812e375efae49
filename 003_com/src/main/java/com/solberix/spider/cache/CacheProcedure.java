/*
 * Pipe step that puts a DataModel cache in front of the next procedure: when the system config
 * enables caching, a lookup by criteria either returns the stored model or computes it downstream
 * and stores it.
 */
package com.solberix.spider.cache;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.config.SystemConfigManager;
import com.solberix.ehcache.CacheContainer;
import com.solberix.ehcache.define.BICacheInfo;
import com.solberix.ehcache.factory.BICacheFactory;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.utils.TimerStamp;
import com.fr.log.FineLoggerFactory;

public class CacheProcedure extends AbstractPipeTagProcedure<BaseCriteria, BaseCriteria, DataModel, DataModel> {

    private final CacheContainer<BaseCriteria, DataModel> cacheContainer =
            new DataModelCacheContainer(BICacheFactory.getCache(BICacheInfo.DATAMODEL_CACHE));

    @Override
    public DataModel process(BaseCriteria baseCriteria) {
        // With caching off, the cache is neither read nor written, so switching the flag off
        // leaves earlier entries in place for when it is switched back on.
        if (!SystemConfigManager.getSystemConfig().isUseCache()) {
            return next.process(baseCriteria);
        }
        TimerStamp time = new TimerStamp();
        DataModel dataModel = cacheContainer.query(baseCriteria);
        if (dataModel == null) {
            // On a miss the downstream result is stored without checking its value, so a later
            // lookup with equal criteria skips next entirely.
            dataModel = next.process(baseCriteria);
            cacheContainer.put(baseCriteria, dataModel);
        } else {
            TaskFutureManager.INSTANCE.recordMetricValue(td -> td.setCacheHitType(2));
            FineLoggerFactory.getLogger().info("[spider|DataModel] cache hit!");
            FineLoggerFactory.getLogger().info("[spider|DataModel] cache hit! get result from {} cache cost time {} ms",
                    this.getClass().getSimpleName(), time.getDuration());
        }
        return dataModel;
    }
}
