package com.fr.schedule.authority.data;

import com.fr.decision.authority.data.BaseAuthority;

/**
 * A node of the schedule authority tree: the root, or a task by its id.
 */
public class ScheduleAuthority extends BaseAuthority {

    private static final long serialVersionUID = 1L;

    /**
     * Id of the root that holds every task.
     */
    public static final String ROOT_ID = "_SCHEDULE_ROOT_";

    private String taskId = "";

    private String taskName = "";

    public ScheduleAuthority() {
    }

    /**
     * The authority id is the task id.
     */
    @Override
    public String getId() {
        return taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public ScheduleAuthority taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public ScheduleAuthority taskName(String taskName) {
        this.taskName = taskName;
        return this;
    }
}
