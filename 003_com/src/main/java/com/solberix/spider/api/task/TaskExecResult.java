/*
 * Serializable pairing of a task's id, the value its function produced and the TaskExecDetail
 * gathered during the run; TaskFutureManager returns it.
 */
package com.solberix.spider.api.task;

import java.io.Serializable;

public class TaskExecResult<T> implements Serializable {
    private long taskId;
    private T result;

    private TaskExecDetail taskExecDetail;

    private TaskExecResult() {

    }

    /**
     * The detail is stored by reference. In TaskFutureManager it is the same object the wrapper
     * filled during execution.
     */
    public TaskExecResult(long taskId, T result, TaskExecDetail taskExecDetail) {
        this.taskId = taskId;
        this.result = result;
        this.taskExecDetail = taskExecDetail;
    }

    public long getTaskId() {
        return taskId;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public TaskExecDetail getTaskExecDetail() {
        return taskExecDetail;
    }

    public void setTaskExecDetail(TaskExecDetail taskExecDetail) {
        this.taskExecDetail = taskExecDetail;
    }
}
