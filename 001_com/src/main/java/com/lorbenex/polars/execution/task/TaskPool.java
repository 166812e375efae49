package com.lorbenex.polars.execution.task;

import com.lorbenex.polars.execution.job.Task;

import java.util.List;
import java.util.Optional;

/**
 * Task container
 *
 */
public interface TaskPool {


    /**
     * Add new task, active task map contains the task
     *
     * @param task Task
     */
    void addTask(Task task);


    /**
     * Return the latest task group by task name
     *
     * @param name task name
     * @return Task
     */
    Optional<Task> getActiveByName(String name);


    /**
     * Return the latest task group by task name
     * just return the params less task last store identity, some impl of this interface may return the first element of the collection
     *
     * @param name task name
     * @return Task
     */
    Optional<Task> getInactiveByName(String name);


    /**
     * Return all task in memory
     *
     * @return Task list
     */
    List<Task> getAllMemTasks();

    /**
     * clear pool
     */
    void clear();
}
