/*
 * Stands in for a cache write when the cache is already present: execute marks the task finished,
 * logs, and returns a success result for the block without writing anything.
 */
package com.solberix.adapt.polars.impl.write.cache.task;

import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.impl.AbstractCancelableTask;
import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;
import com.fr.log.FineLoggerFactory;

public class ExistCacheTask extends AbstractCancelableTask {
    private final BlockNodeMeta blockCacheMeta;

    public ExistCacheTask(BlockNodeMeta blockCacheMeta) {
        this.blockCacheMeta = blockCacheMeta;
        // Every instance shares this fixed id, so their results cannot be told apart by id.
        this.taskId = "existCacheTask";
    }

    @Override
    public void cancel() {
        setCancelled();
    }

    @Override
    public CacheEventResult execute() {
        setFinish();
        FineLoggerFactory.getLogger().info("cache:{} exist.Run Fake Task", blockCacheMeta.getBlockName());
        return CacheEventResult.createSuccess(taskId, blockCacheMeta);
    }

}
