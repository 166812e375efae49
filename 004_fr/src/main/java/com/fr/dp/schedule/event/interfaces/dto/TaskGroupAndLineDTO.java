/*
 * Carries task groups and the lines between them together. EventSchedulePlanService passes it to
 * saveTaskGroupUpDownstream and moveTaskToNewGroup.
 */
package com.fr.dp.schedule.event.interfaces.dto;

import java.util.ArrayList;
import java.util.List;

public class TaskGroupAndLineDTO {
    private List<TaskGroupDTO> taskGroups;
    private List<TaskGroupLineDTO> taskGroupLines;

    /**
     * Starts with empty ArrayLists, so callers can add to the lists the getters return without a
     * null check.
     */
    public TaskGroupAndLineDTO() {
        this.taskGroups = new ArrayList<TaskGroupDTO>();
        this.taskGroupLines = new ArrayList<TaskGroupLineDTO>();
    }

    /**
     * Keeps the caller's lists by reference and does no null check. Later changes to those lists
     * show through the getters, and null lists stay null.
     */
    public TaskGroupAndLineDTO(List<TaskGroupDTO> taskGroups, List<TaskGroupLineDTO> taskGroupLines) {
        this.taskGroups = taskGroups;
        this.taskGroupLines = taskGroupLines;
    }

    public List<TaskGroupDTO> getTaskGroups() {
        return taskGroups;
    }

    public void setTaskGroups(List<TaskGroupDTO> taskGroups) {
        this.taskGroups = taskGroups;
    }

    public List<TaskGroupLineDTO> getTaskGroupLines() {
        return taskGroupLines;
    }

    public void setTaskGroupLines(List<TaskGroupLineDTO> taskGroupLines) {
        this.taskGroupLines = taskGroupLines;
    }
}
