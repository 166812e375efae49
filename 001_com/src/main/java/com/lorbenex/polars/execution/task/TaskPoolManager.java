package com.lorbenex.polars.execution.task;

import com.lorbenex.polars.core.sys.SystemTableDataSupplier;

import java.util.Map;
import java.util.Optional;

/**
 * 负责管理各种类型的任务，根据名字划分，通过类型找到具体的任务池
 *
 */
public interface TaskPoolManager extends SystemTableDataSupplier {


    /**
     * Get the TaskPool or register it if no such one exists.
     *
     * @param typeName name
     * @return TaskPool
     */
    TaskPool ensurePool(String typeName);

    /**
     * Get optional TaskPool
     *
     * @param taskPoolName name
     * @return Optional
     */
    Optional<TaskPool> getPool(String taskPoolName);

    /**
     * Get all task pool
     *
     * @return map
     */
    Map<String, TaskPool> getPools();

    /**
     * Get default task pool
     *
     * @return TaskPool
     */
    TaskPool getDefaultPool();

    /**
     * Get system task pool
     *
     * @return TaskPool
     */
    TaskPool getSysPool();


}
