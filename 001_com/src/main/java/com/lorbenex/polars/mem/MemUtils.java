/*
 * Backoff for when memory is short: a caller randomly either sleeps WAITING_TIME_MS and then
 * rechecks MemManager's global budget, or returns false at once.
 */
package com.lorbenex.polars.mem;

import java.util.concurrent.ThreadLocalRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemUtils {


    private static final Logger LOGGER = LoggerFactory.getLogger(MemUtils.class);

    /**
     * 最小核数；随机数超过 Cores / MIN_CORES 时线程进入等待
     */
    private static int MIN_CORES = 2;

    /**
     * Uses the processor count, but never less than MIN_CORES.
     */
    private static int Cores = Runtime.getRuntime().availableProcessors() < MIN_CORES ? MIN_CORES : Runtime.getRuntime().availableProcessors();

    private static int WAITING_TIME_MS = 2000;

    /**
     * 线程按约二分之一的概率进入等待WAITING_TIME_MS，然后返回内存是否可用；
     * 未进入等待或等待被中断时返回False。
     *
     * @return True When Memory is available for this thread, else False
     */
    public static boolean waitAndCheckAvailable() {
        // A thread waits only when a random value in [0, Cores) exceeds Cores / MIN_CORES under
        // integer division. With 8 cores it waits when the value is 5, 6 or 7, which is three
        // chances in eight.
        int count = ThreadLocalRandom.current().nextInt(Cores);
        if (count > Cores / MIN_CORES) {
            try {
                LOGGER.info("thread {} got chance to wait mem available,time:{}", Thread.currentThread(), WAITING_TIME_MS);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("before waiting mem is:{}", MemManager.getPreciseMem());
                }
                Thread.sleep(WAITING_TIME_MS);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("after waiting mem is:{}", MemManager.getPreciseMem());
                }
            } catch (InterruptedException e) {
                return false;
            }
        }else {
            return false;
        }
        // After the sleep, the result is whether the global total is still below MAX_MEM.
        boolean av = MemManager.available();
        if (LOGGER.isDebugEnabled()) {
            if (av) {
                LOGGER.debug("Thread {} get available again,current mem:{}", Thread.currentThread(), MemManager.getPreciseMem());
            } else {
                LOGGER.debug("Thread {} still unavailable,current mem:{},max mem:{}", Thread.currentThread(), MemManager.getPreciseMem(), MemManager.MAX_MEM);
            }
        }


        return av;
    }

}
