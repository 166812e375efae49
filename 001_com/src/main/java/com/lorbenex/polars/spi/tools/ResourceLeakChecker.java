/*
 * Tracks resources in a weakly keyed concurrent map and passes every start and end to all
 * registered handlers. When a key is reclaimed before end is called, the map's expunge step
 * reports its stored value to each handler with a null id and Cause.ORPHAN.
 */
package com.lorbenex.polars.spi.tools;

import java.lang.ref.Reference;

import javax.annotation.Nullable;

/**
 * 请务必缓存传入的resourceTag对象，防止GC导致的资源泄露检测失败
 */
public class ResourceLeakChecker<K, V> {
    private final WeakConcurrentMap<K, V> weakMap;
    private final ResourceHandler<K, V>[] resourceHandlers;

    public ResourceLeakChecker(ResourceHandler<K, V>... resourceHandlers) {

        this.weakMap = new WeakConcurrentMap<K, V>() {
            @Override
            protected void expungeStaleEntries() {
                Reference<K> reference;
                // Drains all queued references in one pass; a stale entry whose stored value is
                // null produces no callback.
                while ((reference = poll()) != null) {
                    final V resourceTag = removeStaleEntry(reference);
                    if (resourceTag != null) {
                        for (ResourceHandler handler : ResourceLeakChecker.this.resourceHandlers) {
                            handler.end(null, resourceTag, ResourceHandler.Cause.ORPHAN);
                        }
                    }
                }
            }
        };
        this.resourceHandlers = resourceHandlers;
    }

    public void start(K resourceId, V trace) {
        this.weakMap.putIfProbablyAbsent(resourceId, trace);
        for (ResourceHandler<K, V> handler : this.resourceHandlers) {
            handler.start(resourceId, trace);
        }
    }

    public void end(@Nullable K resourceId, V trace, ResourceHandler.Cause cause) {
        this.weakMap.remove(resourceId);
        for (ResourceHandler<K, V> handler : this.resourceHandlers) {
            handler.end(resourceId, trace, cause);
        }
    }
}
