/*
 * Plan DTO that holds the whole graph, with the groups as nodes and the lines joining them by
 * group id.
 */
package com.fr.dp.schedule.event.interfaces.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * An event schedule plan with its task groups and the lines between them.
 */
public class EventSchedulePlanDTO extends EventSchedulePlanBasicDTO {

    /**
     * Both lists start empty, so a new DTO reads as a plan with no groups instead of null. The
     * setters can still put null in.
     */
    private List<TaskGroupDTO> taskGroups = new ArrayList<>();

    private List<TaskGroupLineDTO> taskGroupLines = new ArrayList<>();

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
