/*
 * Names one line between task groups and a task group id. deleteTaskGroupUpDownstreamLine takes it
 * as its second argument, beside a separate preceding group id.
 */
package com.fr.dp.schedule.event.interfaces.dto;

public class TaskGroupUpDownstreamLineDTO {
    private String taskGroupLineId;
    private String taskGroupId;

    public String getTaskGroupLineId() {
        return taskGroupLineId;
    }

    public void setTaskGroupLineId(String taskGroupLineId) {
        this.taskGroupLineId = taskGroupLineId;
    }

    public String getTaskGroupId() {
        return taskGroupId;
    }

    public void setTaskGroupId(String taskGroupId) {
        this.taskGroupId = taskGroupId;
    }
}
