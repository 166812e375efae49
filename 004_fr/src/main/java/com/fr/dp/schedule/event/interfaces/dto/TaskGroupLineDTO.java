/*
 * One directed edge of a plan's group graph. Its from and to hold group ids, matching fromId and
 * toId of the persisted line row.
 */
package com.fr.dp.schedule.event.interfaces.dto;

/**
 * A line from an upstream task group to a downstream one.
 */
public class TaskGroupLineDTO {

    /**
     * The line's own id, separate from the two group ids.
     */
    private String id;

    private String from;

    private String to;

    private String planId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
