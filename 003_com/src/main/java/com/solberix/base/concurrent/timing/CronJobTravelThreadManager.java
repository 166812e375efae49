/*
 * Runs the manager's pass in an endless loop on a one-thread pool, sleeping one second after each
 * pass. shutdownNow interrupts the sleep and ends the loop.
 */
package com.solberix.base.concurrent.timing;

import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.base.concurrent.interrupt.InterruptTaskManager;
import com.fr.log.FineLoggerFactory;
import com.fr.trace.TraceableExecutorServiceWrapper;

import java.util.concurrent.ExecutorService;

public class CronJobTravelThreadManager {
    private static volatile ExecutorService executorService = null;

    private static ExecutorService getExecutorService() {
        if (executorService == null) {
            synchronized (InterruptTaskManager.class) {
                if (executorService == null) {
                    executorService = initExecutorService();
                }
            }
        }
        return executorService;
    }

    private static ExecutorService initExecutorService() {
        ExecutorService executorService = ExecutorServiceFactory.newFixedThreadPool(1, "CronJob-Traveler");
        return new TraceableExecutorServiceWrapper(executorService);
    }

    public static void start(Runnable oneTask) {
        // With only one thread, a loop submitted by a second start call waits in the queue until
        // the running loop ends.
        getExecutorService().submit(()->travel(oneTask));
    }

    public static void shutdown() {
        // Interrupts the running loop, so travel stops after this call.
        getExecutorService().shutdownNow();
    }

    private static void travel(Runnable oneTask) {
        while (true) {
            // An exception from oneTask is reported and the loop keeps running.
            try {
                oneTask.run();
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }
            // sleep sits outside the try, so the RuntimeException it throws on interrupt leaves
            // travel. An interrupt that arrives during oneTask leaves the flag set, so the next
            // sleep throws at once.
            sleep();
        }
    }

    private static void sleep() {
        try {
            // 每一秒遍历一次
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

}
