/*
 * Enum singleton mapping task ids to contexts in a ConcurrentHashMap so running tasks can be
 * cancelled by id.
 */
package com.solberix.spider.api;

import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum TaskContextManager {
    INSTANCE;
    private final Map<Long/**任务ID*/, TaskContext/**任务上下文*/> taskContextMap = new ConcurrentHashMap<>();

    protected void removeTaskContext(long taskId) {
        taskContextMap.remove(taskId);
        FineLoggerFactory.getLogger().debug("The task {} has been removed, thread is : {}", taskId, Thread.currentThread().getName());
    }

    /**
     * A second add under the same id replaces the earlier context.
     */
    protected void addTaskContext(long taskId, TaskContext taskContext) {
        taskContextMap.put(taskId, taskContext);
        FineLoggerFactory.getLogger().debug("The task {} has been added, thread is : {}", taskId, Thread.currentThread().getName());
    }

    /**
     * Unknown ids are ignored; the context is flagged before it is removed, so code holding that
     * context still sees the interruption.
     */
    public void cancelTask(long taskId) {
        TaskContext taskContext = this.taskContextMap.get(taskId);
        if (taskContext != null) {
            taskContext.markedInterrupted();
            FineLoggerFactory.getLogger().info("cancel task {}, thread is : {}", taskId, Thread.currentThread().getName());
            removeTaskContext(taskId);
        }
    }
}
