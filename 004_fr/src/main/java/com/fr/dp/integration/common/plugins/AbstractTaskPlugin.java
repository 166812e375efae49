package com.fr.dp.integration.common.plugins;

/**
 * A plugin on the task side, which does one part of the work inside a task group.
 */
public abstract class AbstractTaskPlugin extends AbstractPlugin {

    private int taskGroupId;

    private int taskId;

    private TaskPluginCollector taskPluginCollector;

    public int getTaskGroupId() {
        return taskGroupId;
    }

    public void setTaskGroupId(int taskGroupId) {
        this.taskGroupId = taskGroupId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public TaskPluginCollector getTaskPluginCollector() {
        return taskPluginCollector;
    }

    public void setTaskPluginCollector(TaskPluginCollector taskPluginCollector) {
        this.taskPluginCollector = taskPluginCollector;
    }
}
