/*
 * Base trigger event that holds the ID of the task group it targets, which stays changeable
 * through the setter.
 */
package com.fr.dp.schedule.event.cache.queue;

public abstract class AbstractTriggerEvent implements TriggerEvent {
    private String taskGroupId;

    public AbstractTriggerEvent(String taskGroupId) {
        this.taskGroupId = taskGroupId;
    }

    @Override
    public String getTaskGroupId() {
        return taskGroupId;
    }

    public void setTaskGroupId(String taskGroupId) {
        this.taskGroupId = taskGroupId;
    }
}
