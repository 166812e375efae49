/*
 * Describes one row of the schedule Gantt chart. It holds a task's name and path, its base,
 * analysis and relation counts, an upperLimit flag, a lastTime value and a list of fire times.
 * equals and hashCode cover all eight fields. clone copies the scalars directly and the fire-time
 * list through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class UpdateScheduleGanttChartRowBean implements Bean {
    private static final long serialVersionUID = 881038901253008639L;
    private String taskName;
    private String path;
    private int baseCount;
    private int analysisCount;
    private int relationCount;
    /**
     * Stored as given; this class never derives the flag from the counts or from fireTimes.
     */
    private boolean upperLimit;
    private long lastTime;
    /**
     * Held by reference: the getter returns the same list the setter received. Changes made
     * through either side appear in this bean and affect equals and hashCode.
     */
    private List<Long> fireTimes;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBaseCount() {
        return baseCount;
    }

    public void setBaseCount(int baseCount) {
        this.baseCount = baseCount;
    }

    public int getAnalysisCount() {
        return analysisCount;
    }

    public void setAnalysisCount(int analysisCount) {
        this.analysisCount = analysisCount;
    }

    public int getRelationCount() {
        return relationCount;
    }

    public void setRelationCount(int relationCount) {
        this.relationCount = relationCount;
    }

    public boolean isUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(boolean upperLimit) {
        this.upperLimit = upperLimit;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public List<Long> getFireTimes() {
        return fireTimes;
    }

    public void setFireTimes(List<Long> fireTimes) {
        this.fireTimes = fireTimes;
    }

    @Override
    public boolean equals(Object o) {
        // Checks the int counts, the flag and lastTime before the Strings and the fireTimes list,
        // so a numeric mismatch ends the check early.
        return o instanceof UpdateScheduleGanttChartRowBean
                && AssistUtils.equals(baseCount, ((UpdateScheduleGanttChartRowBean) o).baseCount)
                && AssistUtils.equals(analysisCount, ((UpdateScheduleGanttChartRowBean) o).analysisCount)
                && AssistUtils.equals(relationCount, ((UpdateScheduleGanttChartRowBean) o).relationCount)
                && AssistUtils.equals(upperLimit, ((UpdateScheduleGanttChartRowBean) o).upperLimit)
                && AssistUtils.equals(lastTime, ((UpdateScheduleGanttChartRowBean) o).lastTime)
                && AssistUtils.equals(taskName, ((UpdateScheduleGanttChartRowBean) o).taskName)
                && AssistUtils.equals(path, ((UpdateScheduleGanttChartRowBean) o).path)
                && AssistUtils.equals(fireTimes, ((UpdateScheduleGanttChartRowBean) o).fireTimes);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(taskName, path, baseCount, analysisCount, relationCount, upperLimit, lastTime, fireTimes);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateScheduleGanttChartRowBean clone() {
        UpdateScheduleGanttChartRowBean bean = new UpdateScheduleGanttChartRowBean();
        bean.setTaskName(taskName);
        bean.setPath(path);
        bean.setBaseCount(baseCount);
        bean.setAnalysisCount(analysisCount);
        bean.setRelationCount(relationCount);
        bean.setUpperLimit(upperLimit);
        bean.setLastTime(lastTime);
        // Uses BeanCloneUtils.clone for the Long list. Long values are immutable, so a separate
        // list object is enough to keep the copy's fire times apart from this bean's.
        bean.setFireTimes(BeanCloneUtils.clone(fireTimes));
        return bean;
    }
}
