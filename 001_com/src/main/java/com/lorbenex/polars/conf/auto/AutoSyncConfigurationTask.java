/*
 * Scheduler task that runs one given action under a system task identity named
 * "auto_sync_config_task"; AutoSyncConfigurationManager supplies the sync round as that action.
 */
package com.lorbenex.polars.conf.auto;

import com.lorbenex.polars.execution.SchedulerTaskRunnable;
import com.lorbenex.polars.execution.TaskAction;
import com.lorbenex.polars.execution.TaskRunnableContext;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoSyncConfigurationTask extends SchedulerTaskRunnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(AutoSyncConfigurationTask.class);

    public AutoSyncConfigurationTask(TaskAction<TaskRunnableContext> taskAction) {
        // The factory ignores its argument and always builds a descriptor with the same fixed
        // name, type SYS and "sys".
        super(i-> Task.createUnique("auto_sync_config_task", TaskType.SYS, "sys"));
        register(taskAction);
    }
}
