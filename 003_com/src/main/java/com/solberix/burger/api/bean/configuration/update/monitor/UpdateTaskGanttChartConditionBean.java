/*
 * Holds the time window used to filter the update task Gantt chart, with value equality, hashing
 * and a copy over its two longs.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 更新任务甘特图筛选条件
 *
 */
public class UpdateTaskGanttChartConditionBean implements Bean {
    private static final long serialVersionUID = -24790366540206109L;
    /**
     * Both bounds default to 0 and are stored as given; no check keeps startTime at or below
     * endTime, so an inverted window such as start 200, end 100 reaches the consumer unchanged.
     */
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

    @Override
    public boolean equals(Object obj) {

        return obj instanceof UpdateTaskGanttChartConditionBean
                && AssistUtils.equals(this.startTime, ((UpdateTaskGanttChartConditionBean) obj).startTime)
                && AssistUtils.equals(this.endTime, ((UpdateTaskGanttChartConditionBean) obj).endTime);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.startTime, this.endTime);
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTaskGanttChartConditionBean clone() {
        UpdateTaskGanttChartConditionBean bean = new UpdateTaskGanttChartConditionBean();
        // Both fields are primitives, so copying them through the setters yields a bean
        // independent of this one.
        bean.setStartTime(startTime);
        bean.setEndTime(endTime);
        return bean;
    }
}
