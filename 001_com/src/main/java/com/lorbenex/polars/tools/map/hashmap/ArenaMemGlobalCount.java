package com.lorbenex.polars.tools.map.hashmap;

import com.lorbenex.polars.space.mem.MemoryInsufficientException;
import com.lorbenex.polars.utils.Constants;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A process-wide singleton that counts the direct memory reserved by arenas, capped at
 * Constants.DIRECT_MEM_MAX.
 */
public enum ArenaMemGlobalCount {
    INSTANCE;

    private final long MEM_MAX = Constants.DIRECT_MEM_MAX;

    private AtomicLong globalMemCount = new AtomicLong(0);

    /**
     * Adds the amount first, then undoes the add and throws if the total reaches the cap, so a
     * rejected report leaves the count unchanged and a total exactly equal to the cap is refused.
     */
    public synchronized void report(long instantTotalMemory) {
        long afterSize = globalMemCount.addAndGet(instantTotalMemory);
        if (afterSize >= MEM_MAX) {
            globalMemCount.addAndGet(-instantTotalMemory);
            throw new MemoryInsufficientException("Before report direct memory size : " + (afterSize - instantTotalMemory) + " ," +
                    "report direct memory size: " + instantTotalMemory + ". " +
                    "Sum greater than DIRECT_MAX : " + MEM_MAX);
        }
    }

    /**
     * Callers pass the same amount they reported earlier, as releaseMemory does with its summed
     * chunk sizes.
     */
    public void release(long instantTotalMemory) {
        globalMemCount.addAndGet(-instantTotalMemory);
    }

    public long getNowGlobalSize() {
        return globalMemCount.get();
    }
}
