/*
 * Keeps task events by id and answers status queries. A registered task reads FINISHED with its
 * results once every entry is finished, RUNNING before that, and LOST when its id is not in the
 * map. A background loop, started by the constructor, removes finished tasks each period. A
 * finished result can therefore be read only until the next sweep, after which the same id reads
 * LOST.
 */
package com.solberix.adapt.cache.etl.cache.impl.event;

import com.lorbenex.polars.execution.DefaultThreadFactory;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.annotations.VisibleForTesting;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public enum TaskEventManager {
    INSTANCE;

    public static long PERIOD_CLEAN_TIME = ClientConfig.INSTANCE.getLong(ClientPropertyKey.CACHE_TASK_STATUS_PERIOD_CLEAN_TIME);
    public static int DELAYTIME = 300;
    private final ThreadPoolExecutor heavyExecutors = (ThreadPoolExecutor) Executors.newFixedThreadPool(2, new DefaultThreadFactory("cache-task-event-pool", 10, false));
    final ConcurrentHashMap<TaskEventId, TaskEvent> runningTaskEventMap = new ConcurrentHashMap<>();

    TaskEventManager() {
        start();
    }
    public synchronized void addTaskEvent(TaskEvent taskEvent){
        TaskEvent event = runningTaskEventMap.get(taskEvent.getTaskId());
        if (event != null){
            FineLoggerFactory.getLogger().warn("task {} already exist", taskEvent.getTaskId());
        }
        // A task with an id already present replaces the earlier one; the only sign of this is a
        // warning in the log.
        runningTaskEventMap.put(taskEvent.getTaskId(), taskEvent);
    }

    public TaskEventResult getTaskEventResult(TaskEventId taskId){
        TaskEvent taskEvent = runningTaskEventMap.get(taskId);
        if (taskEvent != null){
            if (taskEventFinished(taskEvent)){
                return TaskEventResult.finish(taskId, taskEvent.getCacheEventResultMap());
            }else {
                return TaskEventResult.running(taskId);
            }
        }else {
            return TaskEventResult.lost(taskId);
        }
    }

    private boolean taskEventFinished(TaskEvent taskEvent) {
        return taskEvent.isFinished();
    }

    void doClean(){
        // removeIf on the concurrent map drops finished entries while other threads go on adding
        // tasks.
        runningTaskEventMap.entrySet().removeIf(taskEventEntry -> {
            TaskEvent taskEvent = taskEventEntry.getValue();
            return taskEvent.isFinished();
        });
    }

    public void start() {
        heavyExecutors.submit(this::loop);
    }

    @VisibleForTesting
    public void reset() {
        runningTaskEventMap.clear();
    }

    private void loop() {
        while (true) {
            try {
                doClean();
                // The pause is PERIOD_CLEAN_TIME times DELAYTIME milliseconds, so a period of 10
                // gives 3000 ms between sweeps. Any Throwable, interruption included, is logged
                // and the loop continues.
                Thread.sleep(PERIOD_CLEAN_TIME * DELAYTIME);
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().warn("compute task clean failed {}", e);
            }
        }
    }
}
