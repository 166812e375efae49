/*
 * Deduplicates concurrent work per key. submit looks for a shared task stored under the key's
 * string; if there is none, it creates, stores and runs one. Callers asking for the same key
 * therefore get the same task object and wait on its one result.
 */
package com.solberix.cache.concurrent;

import com.solberix.cache.element.ElementCache;
import com.solberix.cache.element.ElementCacheKey;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.Callable;

public class ConcurrentCache {
    private final ElementCache cache;

    public ConcurrentCache(ElementCache cache) {
        this.cache = cache;
    }

    public <T> ConcurrentCacheTask<T> submit(ElementCacheKey<T> originKey, Callable<T> task) {
        ElementCacheKey<ConcurrentCacheTask<T>> key = ConcurrentCacheKeyWrapper.wrap(originKey);
        ConcurrentCacheTask<T> result = cache.get(key);
        // putTask rechecks the cache under the instance lock, so two threads that miss at once
        // store only one task.
        if (result == null) {
            ConcurrentCacheTask<T> shareTask = putTask(key, task);
            // startTask runs the callable only in the thread that created the task. A thread
            // handed an existing task by putTask gets it back without running anything.
            shareTask.startTask();
            return shareTask;
        } else {
            return result;
        }
    }

    private synchronized <T> ConcurrentCacheTask<T> putTask(ElementCacheKey<ConcurrentCacheTask<T>> key, Callable<T> task) {
        ConcurrentCacheTask<T> shareTask = cache.get(key);
        if (shareTask != null) {
            return shareTask;
        }
        FineLoggerFactory.getLogger().debug("task submit with no cache, key : {}", key.getStringKey());
        shareTask = DefaultConcurrentCacheTask.create(task);
        cache.put(key, shareTask);
        return shareTask;
    }

    public void clear() {
        cache.clear();
    }
}
