/*
 * Runs a RealtimeTaskGroupContainer on the current thread, and names the thread after the pipeline
 * task id while start runs.
 */
package com.fr.dp.integration.core.taskgroup.runner;

import com.fr.dp.integration.core.taskgroup.RealtimeTaskGroupContainer;
import com.fr.dp.log.DPLogger;

public class RealtimeTaskGroupContainerRunner implements GroupRunner {

    private final RealtimeTaskGroupContainer taskGroupContainer;

    public RealtimeTaskGroupContainerRunner(RealtimeTaskGroupContainer taskGroup) {
        this.taskGroupContainer = taskGroup;
    }

    @Override
    public void run() {
        final String originalThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName(String.format("pipeline-task-group-container-[%s]", taskGroupContainer.getPipelineTaskId()));
            // Errors from start are logged and not rethrown. The finally block puts back the
            // thread's previous name, so the thread does not keep the task-specific name
            // afterwards.
            taskGroupContainer.start();
        } catch (Throwable e) {
            DPLogger.getLogger().error("RealtimeTaskGroupContainerRunner error", e);
        } finally {
            Thread.currentThread().setName(originalThreadName);
        }
    }
}
