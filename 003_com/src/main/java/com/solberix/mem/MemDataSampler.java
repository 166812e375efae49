/*
 * Throttled snapshot of memory use. The getters refresh the per-thread-name map and the global sum
 * from MemManagerFactory at most once per second; otherwise they return the values from the last
 * refresh.
 */
package com.solberix.mem;

import com.solberix.mem.thread.ThreadMemManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MemDataSampler {
    private static final long RECORD_SPAN = 1000;
    private long reportTimestamp;
    private volatile Map<String, Long> threadMemInfo;
    private volatile long currentMem;

    private void record() {
        // The timestamp starts at zero, so the first call always refreshes.
        if (System.currentTimeMillis() - reportTimestamp > RECORD_SPAN) {
            reportTimestamp = System.currentTimeMillis();
            // A fresh map is built and then published whole, so readers never see a half-filled
            // map. Threads that share a name overwrite one another's entry.
            Map<String, Long> info = new HashMap<String, Long>();
            Iterator<ThreadMemManager> iterator = MemManagerFactory.getThreadMemManagerMap().values().iterator();
            while (iterator.hasNext()) {
                ThreadMemManager threadMemManager = iterator.next();
                info.put(threadMemManager.getRegisterThread().getName(), threadMemManager.getPreciseThreadMem());
            }
            threadMemInfo = info;
            currentMem = MemManagerFactory.getPreciseMem();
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

}
