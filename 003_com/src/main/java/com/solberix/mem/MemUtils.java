/*
 * Lets a thread that finds memory exhausted sometimes wait WAITING_TIME_MS, 2000 ms, and then
 * re-check global availability through MemManagerFactory. Threads that are not picked get false at
 * once.
 */
package com.solberix.mem;

import com.solberix.environment.Environments;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.ThreadLocalRandom;

public class MemUtils {
    private static int MIN_CORES = 2;
    /**
     * Held at least at 2, so the nextInt call below always gets a positive bound.
     */
    private static int Cores = Math.max(Environments.DEFAULT.getSystemCoreCount(), MIN_CORES);
    private static int WAITING_TIME_MS = 2000;

    public static boolean waitAndCheckAvailable() {
        int count = ThreadLocalRandom.current().nextInt(Cores);
        // Waits only when the random draw exceeds half the cores. With 8 cores the draw is 0 to 7
        // and only 5, 6 and 7 wait, 3 chances in 8. With 2 cores the draw is 0 or 1, which never
        // exceeds 1, so the method always returns false.
        if (count > Cores / MIN_CORES) {
            try {
                FineLoggerFactory.getLogger().info("thread {} got chance to wait mem available,time:{}", Thread.currentThread(), WAITING_TIME_MS);
                if (FineLoggerFactory.getLogger().isDebugEnabled()) {
                    FineLoggerFactory.getLogger().debug("before waiting mem is:{}", MemManagerFactory.getPreciseMem());
                }
                Thread.sleep(WAITING_TIME_MS);
                if (FineLoggerFactory.getLogger().isDebugEnabled()) {
                    FineLoggerFactory.getLogger().debug("after waiting mem is:{}", MemManagerFactory.getPreciseMem());
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait and reports unavailable without re-checking.
                return false;
            }

            boolean av = MemManagerFactory.available();

            if (FineLoggerFactory.getLogger().isDebugEnabled()) {
                if (av) {
                    FineLoggerFactory.getLogger().debug("Thread {} get available again,current mem:{}", Thread.currentThread(), MemManagerFactory.getPreciseMem());
                } else {
                    FineLoggerFactory.getLogger().debug("Thread {} still unavailable,current mem:{},max mem:{}", Thread.currentThread(), MemManagerFactory.getPreciseMem(), MemManagerFactory.getMaxMem());
                }
            }
            return av;
        } else {
            return false;
        }
    }
}
