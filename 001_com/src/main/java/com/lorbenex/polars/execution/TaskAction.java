package com.lorbenex.polars.execution;

/**
 * 封装对于任务的操作
 */
public interface TaskAction<T> {

    /**
     * @param t 任务操作类
     */
    void run(T t);
}
