/*
 * Keeps task pools in a concurrent map keyed by name and creates each pool on first request. The
 * system and default pools are created in the constructor, and every pool gets a supplier that
 * leads back to the system pool. getData copies the list of in-memory tasks from all pools at call
 * time, then turns each task into a tasks-table row only when next is called.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.SimpleTaskPool;
import com.lorbenex.polars.execution.task.TaskPool;
import com.lorbenex.polars.execution.task.TaskPoolManager;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按名字管理任务池。默认池和系统池在创建时即注册，其他池按需创建；
 * 作为系统表时输出各池中内存里的全部任务
 */
public class SimpleTaskPoolManager implements TaskPoolManager {
    public static final String DEFAULT_POOL_NAME = "default";
    public static final String SYS_POOL_NAME = "sys";

    private final Map<String, TaskPool> pools = new ConcurrentHashMap<>();
    /**
     * ensurePool reads this field, so it must be assigned before the constructor creates the first
     * pools.
     */
    private final int terminateTaskCacheSize;
    private final TaskPool defaultPool;
    private final TaskPool sysPool;

    public SimpleTaskPoolManager(int terminateTaskCacheSize) {
        this.terminateTaskCacheSize = terminateTaskCacheSize;
        // The supplier given to each pool reads sysPool when it is called, not when the pool is
        // made, so the system pool, created first, still points back to itself once this field is
        // set.
        this.sysPool = ensurePool(SYS_POOL_NAME);
        this.defaultPool = ensurePool(DEFAULT_POOL_NAME);
    }

    @Override
    public TaskPool ensurePool(String typeName) {
        // computeIfAbsent makes creation atomic per name, so concurrent calls with the same name
        // share one pool, and later calls return the existing pool untouched.
        return pools.computeIfAbsent(typeName, name -> {
            SimpleTaskPool pool = new SimpleTaskPool(name, terminateTaskCacheSize);
            // 终止任务过多时的转储任务在系统池中运行
            pool.setSysTaskPoolSupplier(this::getSysPool);
            return pool;
        });
    }

    @Override
    public Optional<TaskPool> getPool(String taskPoolName) {
        // Unlike ensurePool, this never creates a pool; an unknown name gives an empty Optional.
        return Optional.ofNullable(pools.get(taskPoolName));
    }

    @Override
    public Map<String, TaskPool> getPools() {
        // Read-only view backed by the live map, so pools added later show through it.
        return Collections.unmodifiableMap(pools);
    }

    @Override
    public TaskPool getDefaultPool() {
        return defaultPool;
    }

    @Override
    public TaskPool getSysPool() {
        return sysPool;
    }

    @Override
    public BlockMeta getBlockMeta() {
        return SystemTableField.TASKS_TABLE_META_INFO.getBlockMeta();
    }

    @Override
    public Iterator<Object[]> getData() {
        // 取调用时各池中的任务快照
        List<Map.Entry<String, Task>> tasks = new ArrayList<>();
        // Each entry pairs a task with the name of the pool it came from, and that name fills the
        // pool column. Iterating the ConcurrentHashMap while pools are added does not throw, but
        // new pools may be missed.
        pools.forEach((name, pool) -> pool.getAllMemTasks().forEach(task -> tasks.add(Map.entry(name, task))));
        Iterator<Map.Entry<String, Task>> iterator = tasks.iterator();
        return new Iterator<Object[]>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Object[] next() {
                Map.Entry<String, Task> entry = iterator.next();
                Task task = entry.getValue();
                // Values are read when next is called, so phases still in progress are measured up
                // to that moment. The end time stays null until the task is terminated with a
                // non-zero end time, and empty optional messages become "".
                TaskStateTimer taskStateTimer = task.getTaskStateTimer();
                // The column order is that of TASKS_TABLE_META_INFO.
                return new Object[]{
                        task.getName(),
                        task.getTaskState().toString(),
                        task.getCategory().toString(),
                        new Timestamp(task.getCreateTime()),
                        task.isTerminated() && task.getEndTime() != 0 ? new Timestamp(task.getEndTime()) : null,
                        taskStateTimer.getQueuedTime().toMillis(),
                        taskStateTimer.getResourceWaitingTime().toMillis(),
                        taskStateTimer.getPlanningTime().toMillis(),
                        taskStateTimer.getStartingTime().toMillis(),
                        taskStateTimer.getRunningTime().toMillis(),
                        taskStateTimer.getFinishingTime().toMillis(),
                        taskStateTimer.getExecutionTime().toMillis(),
                        task.getPeakMem(),
                        task.getCurrentMem(),
                        task.getMemCapacity(),
                        entry.getKey(),
                        null,
                        task.getDescription(),
                        task.getCancelMessage().isPresent() ? task.getCancelMessage().get() : "",
                        task.getFailedMessage().isPresent() ? task.getFailedMessage().get() : "",
                        task.getFailedException().isPresent() ? Utils.printThrowable(task.getFailedException().get()) : "",
                        String.valueOf(task.getErrorMessages())
                };
            }
        };
    }
}
