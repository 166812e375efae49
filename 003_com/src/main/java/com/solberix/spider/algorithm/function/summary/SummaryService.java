/*
 * Shared runner for summary tasks. add puts each task on one of two bounded queues by cost, and
 * worker loops on the matching thread pool take tasks from it and run them until shutdown. When a
 * queue is full, add blocks, which holds callers back. If a task throws, the error goes to that
 * task's fail method and the worker keeps looping.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.base.concurrent.DefaultThreadFactory;
import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.environment.Environments;
import com.solberix.exception.DSInterruptedException;
import com.solberix.spider.api.Cost;
import com.solberix.spider.cost.CostThreadPool;
import com.solberix.spider.helper.ThreadPoolHelper;
import com.solberix.utils.StringUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;

public enum SummaryService {
    INSTANCE;

    private final CostThreadPool costThreadPool;
    private final ArrayBlockingQueue<SummaryTask> queue;
    private final ArrayBlockingQueue<SummaryTask> longQueue;

    private static final int LONG_QUEUE_SIZE = 50;
    private static final int QUEUE_SIZE = 100;

    private volatile boolean stop = false;

    SummaryService() {
        queue = new ArrayBlockingQueue<>(QUEUE_SIZE);
        longQueue = new ArrayBlockingQueue<>(LONG_QUEUE_SIZE);
        // A configured GROUP_SUMMARY_CORES value takes priority; otherwise the system core count
        // is clamped to 4..32, so 2 cores give 4 and 64 cores give 32.
        int cores = StringUtils.isEmpty(ClientConfig.INSTANCE.get(ClientPropertyKey.GROUP_SUMMARY_CORES)) ?
                Math.max(4, Math.min(32, Environments.DEFAULT.getSystemCoreCount())) :
                ClientConfig.INSTANCE.getInt(ClientPropertyKey.GROUP_SUMMARY_CORES);
        int longCostPool = ThreadPoolHelper.longQueryPool(cores);
        this.costThreadPool = new CostThreadPool(
                ExecutorServiceFactory.newFixedThreadPool(cores, new DefaultThreadFactory("spider-group-summary-pool")),
                ExecutorServiceFactory.newFixedThreadPool(longCostPool, new DefaultThreadFactory("spider-group-summary-long-pool")));
        // Both pools must already exist here, because each worker loop is submitted to them.
        execute(cores, Cost.SHORT, queue);
        execute(longCostPool, Cost.LONG, longQueue);
    }

    private void execute(int cores, Cost cost, ArrayBlockingQueue<SummaryTask> queue) {
        for (int i = 0; i < cores; i++) {
            costThreadPool.get(cost).submit(() -> {
                // stop is checked only between tasks, so a worker blocked in take keeps waiting
                // until another task arrives.
                while (!stop) {
                    SummaryTask task = null;
                    try {
                        // An interrupted take leaves task null, so no task is failed and the loop
                        // goes round again.
                        task = queue.take();
                        task.run();
                    } catch (Throwable t) {
                        if (task != null) {
                            task.fail(t);
                        }
                    }
                }
            });
        }
    }

    public void add(SummaryTask task, Cost cost) {
        try {
            if (cost == Cost.LONG) {
                longQueue.put(task);
            } else {
                queue.put(task);
            }
        } catch (InterruptedException e) {
            throw new DSInterruptedException(e);
        }
    }

    public ExecutorService getService(Cost cost) {
        return costThreadPool.get(cost);
    }

    public void shutdown() {
        this.stop = true;
    }

}
