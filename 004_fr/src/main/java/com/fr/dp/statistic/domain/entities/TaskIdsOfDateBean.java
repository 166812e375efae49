/*
 * Mutable holder pairing a date string with a list of task IDs. Both the constructor and the
 * setter store the given list reference as is.
 */
package com.fr.dp.statistic.domain.entities;

import java.util.List;

public class TaskIdsOfDateBean {

    private String date;

    private List<String> taskIds;

    /**
     * Leaves both fields null, for frameworks that build the bean and then call the setters.
     */
    public TaskIdsOfDateBean() {
    }

    public TaskIdsOfDateBean(String date, List<String> taskIds) {
        this.date = date;
        this.taskIds = taskIds;
    }

    public String getDate() {
        return date;
    }

    public List<String> getTaskIds() {
        return taskIds;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTaskIds(List<String> taskIds) {
        this.taskIds = taskIds;
    }
}
