/*
 * Sink that receives each task once it has terminated.
 */
package com.lorbenex.polars.execution.task;

import com.lorbenex.polars.execution.job.Task;

public interface TaskWareHouse {

    void addTerminatedTask(Task task);

}
