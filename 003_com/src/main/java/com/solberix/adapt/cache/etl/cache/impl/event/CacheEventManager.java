/*
 * Lets many callers share one run of a cache build per block. The first caller for a block
 * registers an event and runs the work, while later callers for the same block only attach a
 * listener and return at once. Registration and removal both lock the manager, and the single
 * result then goes to every listener attached before removal. A cap on distinct pending blocks
 * turns excess calls into immediate failed results.
 */
package com.solberix.adapt.cache.etl.cache.impl.event;

import com.solberix.adapt.cache.etl.cache.api.EventListener;
import com.solberix.adapt.cache.etl.cache.impl.manager.CacheTaskHelper;
import com.solberix.adapt.exception.FineTooManyCacheTaskException;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public enum CacheEventManager {
    INSTANCE;
    /**
     * Holds one entry per block whose build is in progress, and its size is what the waiting cap
     * is compared against.
     */
    final Map<BlockNodeMeta, CacheEvent> eventMap = new ConcurrentHashMap<>();


    public int waitingCacheEventSize() {
        return eventMap.size();
    }

    public static int MAX_CACHE_TASK_WAITING = ClientConfig.INSTANCE.getInt(ClientPropertyKey.CACHE_TASK_MAX_SIZE);

    public void syncWaitRun(BlockNodeMeta eventId, EventListener listener, Supplier<CacheEventResult> execute, Runnable exceptionAction) {
        // The cap is checked before the lookup. With a cap of 2 and two blocks pending, even a
        // call that would join one of them is rejected. Its listener gets the failure directly and
        // never enters the map.
        if (waitingCacheEventSize() >= MAX_CACHE_TASK_WAITING) {
            exceptionAction.run();
            FineLoggerFactory.getLogger().warn("too many tasks! drop task {}", eventId.getBlockName());
            listener.onEventTriggered(CacheEventResult.createFailed(
                    "too many tasks",
                    eventId,
                    Optional.of(new FineTooManyCacheTaskException("waiting cache task size is " + waitingCacheEventSize()))));
            return;
        }
        // Only the caller that created the event runs the build. A joining caller gets false and
        // returns without waiting, and its listener is called later by the runner's thread.
        if (registerCacheEventAndListeners(eventId, listener)) {
            CacheEventResult result = null;
            try {

                // Any Throwable, including one from the helper, becomes a failed result, so the
                // finally block has a message to fire.
                result = CacheTaskHelper.run(eventId.getBlockName(), eventId.getTimeout(), execute, exceptionAction);
            } catch (Throwable e) {
                result = CacheEventResult.createFailed("taskRunFailed", eventId, Optional.of(e));
            } finally {
                // triggerListeners takes the event out of eventMap under the registration lock
                // before firing, so a later caller starts a new event instead of joining this one.
                triggerListeners(eventId, result);
            }
        }
    }

    private void triggerListeners(BlockNodeMeta eventId, CacheEventResult message) {
        CacheEvent cacheEvent;
        synchronized (this) {
            cacheEvent = eventMap.remove(eventId);
        }
        cacheEvent.fireEvent(message);
    }

    private synchronized boolean registerCacheEventAndListeners(BlockNodeMeta eventId, EventListener listener) {
        CacheEvent cacheEvent = eventMap.get(eventId);
        if (cacheEvent == null) {
            CacheEvent newCacheEvent = new CacheEvent(eventId);
            newCacheEvent.addListener(listener);
            eventMap.put(eventId, newCacheEvent);
            return true;
        } else {
            FineLoggerFactory.getLogger().info("cache task {} exist.Ignore it", eventId.getBlockName());
            cacheEvent.addListener(listener);
            return false;
        }
    }
}
