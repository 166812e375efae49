/*
 * Names a task group and a direction. stream is a free-form String, and nothing here limits it to
 * the service's UPSTREAM or DOWNSTREAM constants.
 */
package com.fr.dp.schedule.event.interfaces.dto;

public class TaskGroupUpDownstreamDTO {
    private String taskGroupId;
    private String stream;

    public String getTaskGroupId() {
        return taskGroupId;
    }

    public void setTaskGroupId(String taskGroupId) {
        this.taskGroupId = taskGroupId;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
