package com.solberix.base.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * 异步任务创建接口
 */
public interface ExecutorServiceAdapter {

    /**
     * 添加异步任务
     */
    <R> Future<R> addTask(Callable<R> callable);
}
