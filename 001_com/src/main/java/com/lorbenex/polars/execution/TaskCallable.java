package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Task;

import java.util.concurrent.Callable;

/**
 * 任务操作
 */
public interface TaskCallable<V> extends Callable<V> {

    /**
     *
     * @return 返回操作所属的任务
     */
    Task getTask();

}
