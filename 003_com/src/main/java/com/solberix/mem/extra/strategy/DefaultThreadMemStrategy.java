/*
 * Rebalances per-thread limits. Threads using more than filterLimit are selected. Those above an
 * average-based threshold are capped at their current use plus a share of free memory, and the
 * others have their limits lifted. Threads at or below filterLimit are not touched.
 */
package com.solberix.mem.extra.strategy;

import com.solberix.mem.MemManagerFactory;
import com.solberix.mem.extra.common.GlobalMemManagerFactory;
import com.solberix.mem.extra.thread.GlobalThreadMemManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 优先缓冲
 */
public class DefaultThreadMemStrategy implements ThreadMemStrategy {

    /**
     * Half of the remaining-memory reserve, with 3.3% of the JVM max heap given as the fallback
     * value.
     */
    private final long filterLimit = GlobalMemManagerFactory.invoke(m -> m.getRemainMemory(), (long) (Runtime.getRuntime().maxMemory() * 0.033)) / 2;

    @Override
    public void handle(GlobalThreadMemManager[] threadMemManagers) {
        List<GlobalThreadMemManager> sortedMem = Arrays.stream(threadMemManagers).filter(t -> t.getPreciseThreadMem() > filterLimit).collect(Collectors.toList());
        if (!sortedMem.isEmpty()) {
            long free = MemManagerFactory.getMaxMem() - MemManagerFactory.getPreciseMem();
            long sortedTotal = sortedMem.stream().mapToLong(GlobalThreadMemManager::getPreciseThreadMem).sum();
            // Example: three selected threads using 900 MB in total give checkMem 900/5 = 180 MB.
            // With 700 MB free, delta is 700*4/7 = 400 MB.
            long checkMem = sortedTotal / (sortedMem.size() + 2);
            long delta = free * 4 / (sortedMem.size() + 4);

            for (GlobalThreadMemManager memManager : sortedMem) {
                if (memManager.getPreciseThreadMem() > checkMem) {
                    memManager.limit(memManager.getPreciseThreadMem() + delta);
                } else {
                    memManager.unlimit();
                }
            }
        }
    }
}
