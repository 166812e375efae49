/*
 * Holds what an attachment count is computed from: one task parameter, a list of task parameters,
 * a user group and a flag for attachments made per user. It only stores what callers set and
 * computes nothing itself.
 */
package com.fr.schedule.feature.service.restriction;

import com.fr.schedule.base.bean.TaskParameter;
import com.fr.schedule.base.user.UserGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * What the attachment count of a task is computed from: its parameters and its users.
 */
public class AttachParameter {

    /**
     * Starts as an empty parameter, and the list starts empty, so neither getter returns null
     * unless a setter was given null; the user group stays null until it is set.
     */
    private TaskParameter taskParameter = new TaskParameter();

    private List<TaskParameter> taskParameters = new ArrayList<TaskParameter>();

    private UserGroup userGroup;

    private boolean createAttachByUser;

    public AttachParameter() {
    }

    public TaskParameter getTaskParameter() {
        return taskParameter;
    }

    public void setTaskParameter(TaskParameter taskParameter) {
        this.taskParameter = taskParameter;
    }

    public List<TaskParameter> getTaskParameters() {
        return taskParameters;
    }

    public void setTaskParameters(List<TaskParameter> taskParameters) {
        this.taskParameters = taskParameters;
    }

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }

    public boolean isCreateAttachByUser() {
        return createAttachByUser;
    }

    public void setCreateAttachByUser(boolean createAttachByUser) {
        this.createAttachByUser = createAttachByUser;
    }
}
