/*
 * Provides a throttled snapshot of MemManager's global total and of each registered thread's
 * total, keyed by thread name. Each getter first calls record, which refreshes both values at most
 * once per RECORD_SPAN milliseconds, so readers can see figures up to about a second old.
 */
package com.lorbenex.polars.mem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MemDataSampler {

    private static final long RECORD_SPAN = 1000L;

    private long reportTimestamp;

    private volatile Map<String, Long> threadMemInfo;

    private long maxMem = MemManager.MAX_MEM;

    private volatile long currentMem;

    /**
     * reportTimestamp starts at 0, so the first call always refreshes. The map is rebuilt and
     * swapped in whole, and if two threads share a name, only the last value put is kept.
     */
    private void record() {
        if (System.currentTimeMillis() - reportTimestamp > RECORD_SPAN) {
            reportTimestamp = System.currentTimeMillis();
            Map<String, Long> newThreadMemInfo = new HashMap<>();
            Iterator<ThreadMemManager> iterator = MemManager.getThreadMemManagerMap().values().iterator();
            while (iterator.hasNext()) {
                ThreadMemManager threadMemManager = iterator.next();
                newThreadMemInfo.put(threadMemManager.getRegisterThread().getName(), threadMemManager.getPreciseThreadMem());
            }
            threadMemInfo = newThreadMemInfo;
            currentMem = MemManager.getPreciseMem();
        }
    }


    public long getCurrentMemSum() {
        record();
        return currentMem;
    }

    public Map<String, Long> getThreadMemInfo() {
        record();
        return threadMemInfo;
    }

    public long getMaxMem() {
        return maxMem;
    }
}
