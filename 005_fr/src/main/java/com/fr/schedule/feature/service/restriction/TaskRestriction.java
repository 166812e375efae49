package com.fr.schedule.feature.service.restriction;

import java.util.ArrayList;
import java.util.List;

/**
 * A task search: a keyword (task name or template path), optional state, creator, output run
 * types and labels, and the paging.
 */
public class TaskRestriction extends BaseRestriction {

    private String keyword;

    /**
     * Task state value; negative matches every state.
     */
    private int taskState = -1;

    private String creator;

    private List<Integer> runTypes = new ArrayList<Integer>();

    private List<String> labels = new ArrayList<String>();

    public TaskRestriction() {
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public List<Integer> getRunTypes() {
        return runTypes;
    }

    public void setRunTypes(List<Integer> runTypes) {
        this.runTypes = runTypes;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
