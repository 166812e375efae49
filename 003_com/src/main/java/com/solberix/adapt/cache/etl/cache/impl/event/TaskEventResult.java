/*
 * Snapshot returned for a task status query and built by the three factories. Running and lost
 * results carry only the id and status, while finish also carries the task's result map.
 */
package com.solberix.adapt.cache.etl.cache.impl.event;

import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaskEventResult implements Serializable {
    private final TaskEventId taskEventId;

    /**
     * Stays an empty map unless finish sets it. finish stores the task event's map by reference,
     * so this is the same map the task event holds.
     */
    private Map<BlockNodeMeta, CacheEventResult> cacheEventResultMap = new HashMap<>();

    private TaskStatus taskStatus = TaskStatus.RUNNING;

    TaskEventResult(TaskEventId taskEventId) {
        this.taskEventId = taskEventId;
    }

    void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    void setCacheEventResultMap(Map<BlockNodeMeta, CacheEventResult> cacheEventResultMap) {
        this.cacheEventResultMap = cacheEventResultMap;
    }

    public TaskEventId getTaskEventId() {
        return taskEventId;
    }

    public Map<BlockNodeMeta, CacheEventResult> getCacheEventResultMap() {
        return cacheEventResultMap;
    }

    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    /**
     * Check getTaskStatus first: RUNNING and LOST results hold an empty map, and allMatch over no
     * values returns true.
     */
    public boolean isSuccess() {
        return cacheEventResultMap.values().stream().allMatch(CacheEventResult::isSuccess);
    }

    public static TaskEventResult running(TaskEventId taskEventId) {
        TaskEventResult taskEventResult = new TaskEventResult(taskEventId);
        taskEventResult.setTaskStatus(TaskStatus.RUNNING);
        return taskEventResult;
    }

    public static TaskEventResult lost(TaskEventId taskEventId) {
        TaskEventResult taskEventResult = new TaskEventResult(taskEventId);
        taskEventResult.setTaskStatus(TaskStatus.LOST);
        return taskEventResult;
    }

    /**
     * Status is FINISHED once all entries are finished, even if some of them failed; isSuccess
     * tells those cases apart.
     */
    public static TaskEventResult finish(TaskEventId taskEventId, Map<BlockNodeMeta, CacheEventResult> cacheEventResultMap) {
        TaskEventResult taskEventResult = new TaskEventResult(taskEventId);
        taskEventResult.setTaskStatus(TaskStatus.FINISHED);
        taskEventResult.setCacheEventResultMap(cacheEventResultMap);
        return taskEventResult;
    }


}
