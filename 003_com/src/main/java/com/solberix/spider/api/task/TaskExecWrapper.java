/*
 * Per-run bookkeeping that TaskFutureManager stores in its task map. It holds the task, the thread
 * executing it, the future from asynchronous submission and the detail that collects metrics.
 */
package com.solberix.spider.api.task;

import com.solberix.base.concurrent.future.Future;

public class TaskExecWrapper<R> {
    private final Task task;
    private Thread execThread;
    private Future<R> future;

    private TaskExecDetail taskExecDetail;

    /**
     * Creates a fresh TaskExecDetail tagged with the task's id. The thread and future stay null
     * until the manager sets them.
     */
    public TaskExecWrapper(Task task) {
        this.task = task;
        this.taskExecDetail = new TaskExecDetail(task.id());
    }

    public Task getTask() {
        return task;
    }

    public Thread getExecThread() {
        return execThread;
    }

    public void setExecThread(Thread execThread) {
        this.execThread = execThread;
    }

    public Future<R> getFuture() {
        return future;
    }

    public void setFuture(Future<R> future) {
        this.future = future;
    }

    public TaskExecDetail getTaskExecDetail() {
        return taskExecDetail;
    }

    public void setTaskExecDetail(TaskExecDetail taskExecDetail) {
        this.taskExecDetail = taskExecDetail;
    }
}
