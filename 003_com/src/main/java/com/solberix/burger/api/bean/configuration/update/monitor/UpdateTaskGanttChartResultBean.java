/*
 * Wraps the list of rows that make up the update task Gantt chart, with a static create factory
 * and value equality and hashing over that list.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 更新任务甘特图结果
 *
 */
public class UpdateTaskGanttChartResultBean implements Bean {
    private static final long serialVersionUID = 7586675012319634895L;
    private List<UpdateTaskGanttChartRowBean> rowBeans;

    /**
     * Stores the given list reference without copying it, so later changes to the caller's list
     * show up in this bean; null is accepted.
     */
    public static UpdateTaskGanttChartResultBean create(List<UpdateTaskGanttChartRowBean> rowBeans) {
        UpdateTaskGanttChartResultBean bean = new UpdateTaskGanttChartResultBean();
        bean.setRowBeans(rowBeans);
        return bean;
    }

    public List<UpdateTaskGanttChartRowBean> getRowBeans() {
        return rowBeans;
    }

    public void setRowBeans(List<UpdateTaskGanttChartRowBean> rowBeans) {
        this.rowBeans = rowBeans;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UpdateTaskGanttChartResultBean
                && AssistUtils.equals(this.rowBeans, ((UpdateTaskGanttChartResultBean) obj).rowBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.rowBeans);
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTaskGanttChartResultBean clone() {
        // Builds the copy by passing the rows through BeanCloneUtils.cloneBeans into create,
        // instead of passing rowBeans itself.
        return UpdateTaskGanttChartResultBean.create(BeanCloneUtils.cloneBeans(rowBeans));
    }
}
