/*
 * Models one row of a Gantt chart of update tasks: a task name, a trigger name and the list of
 * detail beans shown in that row. Equality, hashing and cloning all cover these same three fields,
 * so two rows that match on all of them are interchangeable in hash-based collections.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class UpdateTaskGanttChartRowBean implements Bean {
    private static final long serialVersionUID = 7586675012319634895L;
    private String taskName;
    private String triggerName;
    /**
     * The getter returns this list itself and the setter keeps the caller's list, so a change made
     * through either reference shows up in this row and in its hashCode.
     */
    private List<UpdateTaskGanttChartDetailBean> detailBeans;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public List<UpdateTaskGanttChartDetailBean> getDetailBeans() {
        return detailBeans;
    }

    public void setDetailBeans(List<UpdateTaskGanttChartDetailBean> detailBeans) {
        this.detailBeans = detailBeans;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateTaskGanttChartRowBean &&
                AssistUtils.equals(taskName, ((UpdateTaskGanttChartRowBean) o).taskName) &&
                AssistUtils.equals(triggerName, ((UpdateTaskGanttChartRowBean) o).triggerName) &&
                AssistUtils.equals(detailBeans, ((UpdateTaskGanttChartRowBean) o).detailBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(taskName, triggerName, detailBeans);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The strings are shared because they are immutable; the detail list goes through
     * BeanCloneUtils.cloneBeans instead of being handed over as the same reference.
     */
    @Override
    public UpdateTaskGanttChartRowBean clone() {
        UpdateTaskGanttChartRowBean bean = new UpdateTaskGanttChartRowBean();
        bean.setTaskName(taskName);
        bean.setTriggerName(triggerName);
        bean.setDetailBeans(BeanCloneUtils.cloneBeans(detailBeans));
        return bean;
    }
}
