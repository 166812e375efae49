/*
 * Feeds each fired cache result into its task event, storing it under the result's own block node
 * and overwriting any earlier entry for that block.
 */
package com.solberix.adapt.cache.etl.cache.impl.event;

import com.solberix.adapt.cache.etl.cache.api.EventListener;
import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;

public class TaskEventListener implements EventListener {
    private final TaskEvent taskEvent;

    public TaskEventListener(TaskEvent taskEvent) {
        this.taskEvent = taskEvent;
    }

    @Override
    public void onEventTriggered(CacheEventResult message) {
        taskEvent.updateCacheInfo(message.getBlockNodeMeta(), message);
    }
}
