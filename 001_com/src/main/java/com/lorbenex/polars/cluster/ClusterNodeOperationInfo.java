/*
 * Read-only snapshot of one cluster node's operating state, which ClusterOperationInfoManager
 * returns as a list for a given commit time. Alongside identity, state, used RAM and task counts,
 * it holds active and inactive lists of TaskExposeInfo. Each entry carries a task's name, state,
 * type, description and four timing figures, and unlike the outer object it can be changed through
 * setters.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.execution.task.TaskType;

import java.util.List;

public class ClusterNodeOperationInfo {
    /**
     * Values are assigned as given, with no null checks. The two lists are kept by reference, so
     * later changes to a passed list show through the getters. etlTaskNumber and queryTaskNumber
     * are adjacent ints, so swapped arguments compile silently.
     */
    public ClusterNodeOperationInfo(String name, WorkerState state, String uuid, long usedRam, int etlTaskNumber,
                                    int queryTaskNumber, List<TaskExposeInfo> activeTaskList,
                                    List<TaskExposeInfo> inactiveTaskList) {
        this.name = name;
        this.state = state;
        this.uuid = uuid;
        this.usedRam = usedRam;
        this.etlTaskNumber = etlTaskNumber;
        this.queryTaskNumber = queryTaskNumber;
        this.activeTaskList = activeTaskList;
        this.inactiveTaskList = inactiveTaskList;
    }

    public String getName() {
        return name;
    }

    public WorkerState getState() {
        return state;
    }

    public String getUuid() {
        return uuid;
    }

    public long getUsedRam() {
        return usedRam;
    }

    public int getEtlTaskNumber() {
        return etlTaskNumber;
    }

    public int getQueryTaskNumber() {
        return queryTaskNumber;
    }

    public List<TaskExposeInfo> getActiveTaskList() {
        return activeTaskList;
    }

    public List<TaskExposeInfo> getInactiveTaskList() {
        return inactiveTaskList;
    }

    private final String name;

    private final WorkerState state;

    private final String uuid;

    private final long usedRam;

    private final int etlTaskNumber;

    private final int queryTaskNumber;

    /**
     * final only fixes which list is held. Its elements are TaskExposeInfo objects whose setters
     * still change them.
     */
    private final List<TaskExposeInfo> activeTaskList;

    private final List<TaskExposeInfo> inactiveTaskList;

    /**
     * Unlike the outer class, every field has a setter, so a holder can rewrite a task entry after
     * construction.
     */
    public static class TaskExposeInfo {

        /**
         * The four timing values are taken in the order queued, resource-waiting, planning,
         * execution. They share the long type, so swapped arguments compile without error, and
         * call sites must keep that order.
         */
        public TaskExposeInfo(String taskName, String taskState, TaskType taskType, String taskDesc, long queuedTime, long resourceWaitingTime, long planningTime, long executionTime) {
            this.taskName = taskName;
            this.taskState = taskState;
            this.taskType = taskType;
            this.taskDesc = taskDesc;
            this.queuedTime = queuedTime;
            this.resourceWaitingTime = resourceWaitingTime;
            this.planningTime = planningTime;
            this.executionTime = executionTime;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getTaskState() {
            return taskState;
        }

        public void setTaskState(String taskState) {
            this.taskState = taskState;
        }

        public TaskType getTaskType() {
            return taskType;
        }

        public void setTaskType(TaskType taskType) {
            this.taskType = taskType;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public void setTaskDesc(String taskDesc) {
            this.taskDesc = taskDesc;
        }

        public long getQueuedTime() {
            return queuedTime;
        }

        public void setQueuedTime(long queuedTime) {
            this.queuedTime = queuedTime;
        }

        public long getResourceWaitingTime() {
            return resourceWaitingTime;
        }

        public void setResourceWaitingTime(long resourceWaitingTime) {
            this.resourceWaitingTime = resourceWaitingTime;
        }

        public long getPlanningTime() {
            return planningTime;
        }

        public void setPlanningTime(long planningTime) {
            this.planningTime = planningTime;
        }

        public long getExecutionTime() {
            return executionTime;
        }

        public void setExecutionTime(long executionTime) {
            this.executionTime = executionTime;
        }

        private String taskName;
        private String taskState;
        private TaskType taskType;
        private String taskDesc;
        private long queuedTime;
        private long resourceWaitingTime;
        private long planningTime;
        private long executionTime;
    }
}
