/*
 * Holds the data for a schedule Gantt chart: a start and end time bounding the chart and a list of
 * row beans. Nothing here checks that start precedes end or that row times fall inside that
 * window. clone copies the two times directly and the rows through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class UpdateScheduleGanttChartResultBean implements Bean {
    private static final long serialVersionUID = -3183702059646779326L;
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<UpdateScheduleGanttChartRowBean> getRowBeans() {
        return rowBeans;
    }

    public void setRowBeans(List<UpdateScheduleGanttChartRowBean> rowBeans) {
        this.rowBeans = rowBeans;
    }

    /**
     * The row list is held by reference through the getter and setter; in this class only clone
     * produces a separate list.
     */
    private List<UpdateScheduleGanttChartRowBean> rowBeans;

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateScheduleGanttChartResultBean
                && AssistUtils.equals(startTime, ((UpdateScheduleGanttChartResultBean) o).startTime)
                && AssistUtils.equals(endTime, ((UpdateScheduleGanttChartResultBean) o).endTime)
                && AssistUtils.equals(rowBeans, ((UpdateScheduleGanttChartResultBean) o).rowBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(startTime, endTime, rowBeans);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateScheduleGanttChartResultBean clone() {
        UpdateScheduleGanttChartResultBean bean = new UpdateScheduleGanttChartResultBean();
        bean.setStartTime(startTime);
        bean.setEndTime(endTime);
        // Rows are passed through BeanCloneUtils.cloneBeans rather than shared, while the two
        // times are primitives copied directly.
        bean.setRowBeans(BeanCloneUtils.cloneBeans(rowBeans));
        return bean;
    }
}
