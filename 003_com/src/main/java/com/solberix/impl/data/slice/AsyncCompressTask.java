/*
 * Runs slices on a fixed pool of worker threads fed from a bounded, fair queue. start must be
 * called to launch threadCount workers; each takes slices forever, runs them and signals succeed
 * or fail. addSlice blocks while 100 slices are waiting.
 */
package com.solberix.impl.data.slice;

import com.solberix.api.data.slice.CompressTask;
import com.solberix.api.data.slice.Slice;
import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.config.SystemConfigManager;
import com.solberix.environment.Environments;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

public class AsyncCompressTask implements CompressTask {

    private BlockingQueue<Slice> sliceQueue;
    private ExecutorService service;
    private int threadCount = SystemConfigManager.getSystemConfig().getCompressThreadCount();

    public static AsyncCompressTask create() {
        return new AsyncCompressTask();
    }

    private AsyncCompressTask() {
        // A non-positive configured count falls back to twice the core count, clamped to 4..16: 1
        // core gives 4, 4 cores give 8, 12 cores give 16.
        if(threadCount <= 0){
            threadCount = Math.max(4, Math.min(16, Environments.DEFAULT.getSystemCoreCount() * 2));
        }
        // Fair mode lets producers blocked on a full queue enter in the order they arrived.
        sliceQueue = new ArrayBlockingQueue<Slice>(100, true);
        service = ExecutorServiceFactory.newFixedThreadPool(threadCount, "async-compress-task");

    }

    public void start() {
        for (int i = 0; i < threadCount; i++) {
            service.submit(new Runnable() {
                @Override
                public void run() {
                    loop();
                }
            });
        }
    }

    /**
     * Never returns; a failure while taking is logged and the worker goes back to waiting.
     */
    private void loop() {
        Slice slice;
        while ( true ) {
            try {
                slice = sliceQueue.take();
                try {
                    slice.run();
                    slice.succeed();
                } catch (Throwable t) {
                    FineLoggerFactory.getLogger().error("asyn slice run() error",t);
                    slice.fail();
                }
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error("asyn slice take() error",e);
            }
        }
    }

    @Override
    public void addSlice(Slice slice) {
        try {
            sliceQueue.put(slice);
        } catch (InterruptedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            Thread.currentThread().interrupt();
            slice.fail();
        }
    }
}
