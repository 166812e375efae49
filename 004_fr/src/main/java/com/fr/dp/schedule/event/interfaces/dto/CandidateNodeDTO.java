/*
 * Builds a tree for picking candidates: callers create nodes and attach them with addChild. Each
 * node starts with an empty, mutable children list.
 */
package com.fr.dp.schedule.event.interfaces.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node offered for adding to a plan: a task group or folder with children, or a task.
 */
public class CandidateNodeDTO {

    private String id;

    private String name;

    private String type;

    /**
     * False when not set.
     */
    private boolean existTimeSchedule;

    /**
     * Starts empty and is never null unless setChildren is given null. After that, addChild would
     * throw a NullPointerException.
     */
    private List<CandidateNodeDTO> children = new ArrayList<>();

    public CandidateNodeDTO() {
    }

    public CandidateNodeDTO(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isExistTimeSchedule() {
        return existTimeSchedule;
    }

    public void setExistTimeSchedule(boolean existTimeSchedule) {
        this.existTimeSchedule = existTimeSchedule;
    }

    public List<CandidateNodeDTO> getChildren() {
        return children;
    }

    public void setChildren(List<CandidateNodeDTO> children) {
        this.children = children;
    }

    public void addChild(CandidateNodeDTO child) {
        children.add(child);
    }
}
