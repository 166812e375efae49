package com.solberix.mem;

import java.util.function.Consumer;

/**
 * Reports the memory of the objects a thread builds to the memory manager, so large
 * computations can be checked and stopped before memory runs out.
 */
public interface MemHelper {

    /**
     * A new helper on each call, so one helper does not see sizes tracked by another.
     */
    static MemHelper getDefault() {
        return MemSuperviseHelper.create();
    }

    /**
     * Registers the calling thread with the memory manager.
     */
    void registerThread();

    /**
     * Starts tracking the object's size.
     */
    void register(Object obj);

    /**
     * Reports the change of the object's size since the last report; false when the memory
     * manager refuses it.
     */
    boolean deltaReport(Object obj);

    boolean deltaReport(Object obj, Consumer<Long> deltaConsumer);

    /**
     * Stops tracking the object and gives its memory back.
     */
    void release(Object obj);

    /**
     * Memory currently reported for the registered thread.
     */
    long getThreadMemSize();

    /**
     * Reports a cached object; false when the memory manager refuses it.
     */
    boolean cacheReport(Object obj);

    void releaseCacheObj(Object obj);

    void releaseCacheObj();
}
