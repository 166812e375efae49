/*
 * Tracks the per-block cache results of one multi-block task. Listeners write each block's result
 * in. The task counts as finished once every entry's status is finished, and as successful once
 * every entry is SUCCESS.
 */
package com.solberix.adapt.cache.etl.cache.impl.event;

import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;
import com.solberix.adapt.polars.impl.write.cache.CacheStatus;

import java.util.HashMap;
import java.util.Map;

public class TaskEvent {
    private final long createTime = System.currentTimeMillis();
    private final TaskEventId taskId;
    private Map<BlockNodeMeta, CacheEventResult> cacheEventResultMap = new HashMap<>();

    public TaskEvent(TaskEventId taskId, Map<BlockNodeMeta, CacheEventResult> cacheInfoMap) {
        this.taskId = taskId;
        // The given map replaces the default and is used as is, so it needs an entry for each
        // block from the start; a block absent from it is not waited on.
        cacheEventResultMap = cacheInfoMap;
    }

    public Map<BlockNodeMeta, CacheEventResult> getCacheEventResultMap() {
        return cacheEventResultMap;
    }

    public TaskEventId getTaskId() {
        return taskId;
    }

    public void updateCacheInfo(BlockNodeMeta blockNodeMeta, CacheEventResult cacheEventResult) {
        cacheEventResultMap.put(blockNodeMeta, cacheEventResult);
    }

    public boolean isFinished(){
        // A null map reads as finished, and so does an empty one, because allMatch returns true
        // over no elements.
        return cacheEventResultMap == null ||
                cacheEventResultMap
                        .values()
                        .stream()
                        .allMatch(cacheEventResult -> cacheEventResult
                                .getCacheStatus()
                                .isFinished()
                        );
    }

    public boolean isSuccess(){
        // A finished task with any entry whose status is not SUCCESS gives false.
        if (isFinished()){
            return cacheEventResultMap
                    .values()
                    .stream()
                    .allMatch(cacheEventResult -> cacheEventResult
                            .getCacheStatus()
                            .equals(CacheStatus.SUCCESS)
                    );
        }
        return false;
    }
}
