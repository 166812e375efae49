package com.lorbenex.polars.execution.task.program;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskPool;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.io.Closeable;
import java.util.concurrent.Future;

/**
 * 调度计算的executor
 */
public interface TaskProgramManager extends Closeable {
    /**
     * 异步执行aurora任务
     *
     * @param task          程序
     * @param blockIterator 程序的数据路源
     * @param txn           上下文
     * @param ctx           扩展
     * @return 执行结果
     */
    Future<TaskExecutorResult> asyncExecuteAurora(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx);

    /**
     * 同步执行一个task，获取结果后才返回
     *
     * @param task          程序
     * @param blockIterator 程序的数据路源
     * @param txn           上下文
     * @return 执行结果
     */
    TaskExecutorResult execute(Task task, BlockIterator<Context> blockIterator, Transaction txn);

    /**
     * 直接获取管道。
     */
    TaskExecutorResult outerExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx);

    /**
     * 同步执行一个task，获取结果后才返回
     *
     * @param task          程序
     * @param blockIterator 程序的数据路源
     * @param txn           上下文
     * @param ctx           扩展
     * @return 执行结果
     */
    TaskExecutorResult execute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx);




    /**
     * 异步执行一个task。获取future后，等待结果就行
     *
     * @param task          程序
     * @param blockIterator 程序的数据路源
     * @param txn           上下文
     * @param ctx           扩展
     * @return 执行结果
     */
    Future<TaskExecutorResult> asyncExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx);

    /**
     * 直接获取管道。
     */
    @Deprecated
    TaskExecutorResult outerExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn);

    /**
     * 在调用线程上同步获取管道，不提交到线程池
     */
    @Deprecated
    TaskExecutorResult outerSyncExecute(Task task, BlockIterator<Context> blockIterator, Transaction txn, Context ctx);

    /**
     * This is the number of free worker slots for light (outer) tasks, computed as the maximum
     * pool size minus active threads.
     */
    int lightAvailable();

    /**
     * This is the number of free worker slots for normal (heavy) tasks, computed the same way.
     */
    int heavyAvailable();

    /**
     * This is the number of free worker slots for aurora tasks. A manager with a single pool
     * returns the same value from all three methods.
     */
    int auroraAvailable();

    /**
     * This returns the TaskPool given at construction.
     */
    TaskPool getTaskPool();
}
