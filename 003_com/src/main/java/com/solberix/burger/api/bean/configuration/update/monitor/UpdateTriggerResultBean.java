/*
 * Carries the outcome of triggering an update: a task instance id and a list of request beans kept
 * as fail beans. Three constructors fill it, and equality, hashing and cloning cover both fields.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.burger.api.request.configuration.update.UpdateTriggerRequestBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateTriggerResultBean implements Bean {
    private static final long serialVersionUID = 3934584891154170610L;
    private String taskInstanceId;
    /**
     * Starts as an empty ArrayList, so the no-argument and id-only constructors give a list
     * callers can add to without a null check; the two-argument constructor and setFailBeans
     * replace it with the caller's list as given, null included.
     */
    private List<UpdateTriggerRequestBean> failBeans = new ArrayList<>();

    public UpdateTriggerResultBean() {
    }

    public UpdateTriggerResultBean(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public UpdateTriggerResultBean(String taskInstanceId, List<UpdateTriggerRequestBean> failBeans) {
        this.taskInstanceId = taskInstanceId;
        this.failBeans = failBeans;
    }

    /**
     * Returns the stored list itself, so additions made through it change this bean and its
     * hashCode.
     */
    public List<UpdateTriggerRequestBean> getFailBeans() {
        return failBeans;
    }

    public void setFailBeans(List<UpdateTriggerRequestBean> failBeans) {
        this.failBeans = failBeans;
    }

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateTriggerResultBean &&
                AssistUtils.equals(taskInstanceId, ((UpdateTriggerResultBean) o).taskInstanceId) &&
                AssistUtils.equals(failBeans, ((UpdateTriggerResultBean) o).failBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(taskInstanceId, failBeans);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTriggerResultBean clone() {
        UpdateTriggerResultBean bean = new UpdateTriggerResultBean();
        bean.setTaskInstanceId(taskInstanceId);
        // The id string is shared since it is immutable, while the list goes through
        // BeanCloneUtils.cloneBeans instead of being handed over as the same reference.
        bean.setFailBeans(BeanCloneUtils.cloneBeans(failBeans));
        return bean;
    }
}
