/*
 * Cancels the running task that owns a memory allocation. The memory name is turned into a job
 * name by Stage.getJobNameFromStageName, the supplied function looks up the task, and a task that
 * is found is asked to cancel; when there is no match, nothing happens.
 */
package com.lorbenex.mem;

import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.job.Task;

import java.util.Optional;
import java.util.function.Function;

public class PolarsTaskController {

    private final Function<String, Optional<Task>> taskSupplier;

    public PolarsTaskController(Function<String, Optional<Task>> taskSupplier) {
        this.taskSupplier = taskSupplier;
    }

    public void needCancel(String memName) {
        Optional<Task> activeByName = taskSupplier.apply(getTaskNameFromMemName(memName));
        activeByName.ifPresent(task -> task.needCancel("Bi memory manager want cancel task"));
    }

    private String getTaskNameFromMemName(String memName) {
        return Stage.getJobNameFromStageName(memName);
    }
}
