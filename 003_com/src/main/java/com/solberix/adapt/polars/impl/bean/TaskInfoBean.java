/*
 * A mutable record of one task row, with value equality over all twelve fields and a text form
 * listing them in declaration order; it has only the default constructor, so every field starts
 * null or 0 until set.
 */
package com.solberix.adapt.polars.impl.bean;

import java.util.Objects;
import java.util.StringJoiner;

/**
 * One row of the engine's task table: a task's status, its phase times and its memory peak.
 */
public class TaskInfoBean {
    private String taskName;
    /**
     * Status is free text; no value is checked.
     */
    private String taskStatus;
    /**
     * Time fields carry no fixed unit or origin here, and an unset one reads 0, which cannot be
     * told apart from a real zero.
     */
    private long createTime;
    private long endTime;
    private long queueTime;
    private long waitResourceTime;
    private long planTime;
    private long startTime;
    private long runTime;
    private long finishTime;
    /**
     * Peak memory of the task, in whatever unit the caller stores.
     */
    private long memPeak;
    /**
     * Name of the node that ran the task, null until set.
     */
    private String workerNode;

    public String getTaskName() {
        return taskName;
    }

    /**
     * Setters store values as given, with no range or null checks, so negative times or a null
     * name are accepted.
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getQueueTime() {
        return queueTime;
    }

    public void setQueueTime(long queueTime) {
        this.queueTime = queueTime;
    }

    public long getWaitResourceTime() {
        return waitResourceTime;
    }

    public void setWaitResourceTime(long waitResourceTime) {
        this.waitResourceTime = waitResourceTime;
    }

    public long getPlanTime() {
        return planTime;
    }

    public void setPlanTime(long planTime) {
        this.planTime = planTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getRunTime() {
        return runTime;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getMemPeak() {
        return memPeak;
    }

    public void setMemPeak(long memPeak) {
        this.memPeak = memPeak;
    }

    public String getWorkerNode() {
        return workerNode;
    }

    public void setWorkerNode(String workerNode) {
        this.workerNode = workerNode;
    }

    /**
     * Every field must match, so two rows for the same task name differ as soon as any time,
     * status or node differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TaskInfoBean)) {
            return false;
        }
        TaskInfoBean that = (TaskInfoBean) o;
        // Objects.equals boxes the long fields and compares them by value, giving the same result
        // as ==.
        return Objects.equals(taskName, that.taskName)
                && Objects.equals(taskStatus, that.taskStatus)
                && Objects.equals(createTime, that.createTime)
                && Objects.equals(endTime, that.endTime)
                && Objects.equals(queueTime, that.queueTime)
                && Objects.equals(waitResourceTime, that.waitResourceTime)
                && Objects.equals(planTime, that.planTime)
                && Objects.equals(startTime, that.startTime)
                && Objects.equals(runTime, that.runTime)
                && Objects.equals(finishTime, that.finishTime)
                && Objects.equals(memPeak, that.memPeak)
                && Objects.equals(workerNode, that.workerNode);
    }

    /**
     * Uses the same twelve fields as equals, so the two stay consistent; changing any field
     * through a setter while the bean is a hash key makes it unfindable.
     */
    @Override
    public int hashCode() {
        return Objects.hash(taskName, taskStatus, createTime, endTime, queueTime, waitResourceTime, planTime, startTime, runTime, finishTime, memPeak, workerNode);
    }

    /**
     * A new bean prints as "TaskInfoBean[taskName=null, taskStatus=null, createTime=0, ...
     * memPeak=0, workerNode=null]".
     */
    @Override
    public String toString() {
        return new StringJoiner(", ", TaskInfoBean.class.getSimpleName() + "[", "]")
                .add("taskName=" + taskName)
                .add("taskStatus=" + taskStatus)
                .add("createTime=" + createTime)
                .add("endTime=" + endTime)
                .add("queueTime=" + queueTime)
                .add("waitResourceTime=" + waitResourceTime)
                .add("planTime=" + planTime)
                .add("startTime=" + startTime)
                .add("runTime=" + runTime)
                .add("finishTime=" + finishTime)
                .add("memPeak=" + memPeak)
                .add("workerNode=" + workerNode)
                .toString();
    }
}
