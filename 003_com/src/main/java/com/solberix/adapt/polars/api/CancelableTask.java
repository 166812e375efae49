/*
 * Task with a string ID that runs through execute, can be cancelled, and reports its state.
 */
package com.solberix.adapt.polars.api;

public interface CancelableTask<T> {

    /**
     * 任务 ID
     *
     * @return 任务ID
     */
    String taskID();

    /**
     * 取消一个任务
     */
    void cancel();

    boolean isCancelled();

    boolean isFinished();

    T execute();


}
