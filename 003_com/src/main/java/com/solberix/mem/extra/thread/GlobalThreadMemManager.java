/*
 * Extends the per-thread memory contract with object-level accounting. Objects are reported,
 * replaced or released with their sizes tracked, snapshots can move between managers, and a byte
 * limit can be set or cleared.
 */
package com.solberix.mem.extra.thread;

import com.solberix.mem.thread.ThreadMemManager;
import com.fr.common.annotations.Careful;

public interface GlobalThreadMemManager extends ThreadMemManager {
    long reportDelta(long delta);

    @Careful
    long reportThread(ThreadMemory threadMemory);

    ThreadMemory getThreadMemory();

    long releaseDelta(long delta);

    boolean available();

    long reportObject(Object reportObject);

    long replaceObject(Object reportObject, Object replacedObject);

    long releaseObject(Object releaseObject);

    long getThreadMem();

    long getPreciseThreadMem();

    long getLimitMem();

    void limit(long threadLimitMem);

    void unlimit();

    Thread getThread();

    Integer getLastObjectId();

    long reportDelta(int key, long delta);
}
