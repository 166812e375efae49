/*
 * Describes one task bar of the update task Gantt chart: its name and path, start and end times,
 * wait and run costs, and four Expect/Finish count pairs. All fourteen fields are primitives or
 * Strings. equals compares all of them, hashCode hashes the same set, and clone copies each one
 * through its setter, so the copy shares no mutable state. No field is derived from another inside
 * the class.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 更新任务甘特图详情
 *
 */
public class UpdateTaskGanttChartDetailBean implements Bean {
    /**
     * Fixed serialization id; changing it makes beans serialized under the current id unreadable.
     */
    private static final long serialVersionUID = 3543305074665643042L;
    private String taskName;
    private String path;
    /**
     * startTime and endTime are independent of waitCost and runCost here, and nothing makes
     * endTime minus startTime equal waitCost plus runCost; for example, start 1000, end 1500, wait
     * 100 and run 300 is accepted as is.
     */
    private long startTime;
    private long endTime;
    private long waitCost;
    private long runCost;
    /**
     * The Expect and Finish fields come in four pairs of ints. No check keeps a Finish value at or
     * below its Expect value, or either one non-negative, so a pair such as Expect 5 and Finish 7
     * is stored as given. A caller computing a ratio from a pair with Expect 0 must guard against
     * division by zero.
     */
    private int baseTableExpect;
    private int baseTableFinish;
    private int analysisTableExpect;
    private int analysisTableFinish;
    private int relationExpect;
    private int relationFinish;
    private int notExtractExpect;
    private int notExtractFinish;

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

    public long getWaitCost() {
        return waitCost;
    }

    public void setWaitCost(long waitCost) {
        this.waitCost = waitCost;
    }

    public long getRunCost() {
        return runCost;
    }

    public void setRunCost(long runCost) {
        this.runCost = runCost;
    }

    public int getBaseTableExpect() {
        return baseTableExpect;
    }

    public void setBaseTableExpect(int baseTableExpect) {
        this.baseTableExpect = baseTableExpect;
    }

    public int getBaseTableFinish() {
        return baseTableFinish;
    }

    public void setBaseTableFinish(int baseTableFinish) {
        this.baseTableFinish = baseTableFinish;
    }

    public int getAnalysisTableExpect() {
        return analysisTableExpect;
    }

    public void setAnalysisTableExpect(int analysisTableExpect) {
        this.analysisTableExpect = analysisTableExpect;
    }

    public int getAnalysisTableFinish() {
        return analysisTableFinish;
    }

    public void setAnalysisTableFinish(int analysisTableFinish) {
        this.analysisTableFinish = analysisTableFinish;
    }

    public int getRelationExpect() {
        return relationExpect;
    }

    public void setRelationExpect(int relationExpect) {
        this.relationExpect = relationExpect;
    }

    public int getRelationFinish() {
        return relationFinish;
    }

    public void setRelationFinish(int relationFinish) {
        this.relationFinish = relationFinish;
    }

    public int getNotExtractExpect() {
        return notExtractExpect;
    }

    public void setNotExtractExpect(int notExtractExpect) {
        this.notExtractExpect = notExtractExpect;
    }

    public int getNotExtractFinish() {
        return notExtractFinish;
    }

    public void setNotExtractFinish(int notExtractFinish) {
        this.notExtractFinish = notExtractFinish;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the twelve int and long fields before the two Strings, so bars that differ in a
        // time or a count are rejected without any String comparison.
        return obj instanceof UpdateTaskGanttChartDetailBean
                && AssistUtils.equals(this.startTime, ((UpdateTaskGanttChartDetailBean) obj).startTime)
                && AssistUtils.equals(this.endTime, ((UpdateTaskGanttChartDetailBean) obj).endTime)
                && AssistUtils.equals(this.waitCost, ((UpdateTaskGanttChartDetailBean) obj).waitCost)
                && AssistUtils.equals(this.runCost, ((UpdateTaskGanttChartDetailBean) obj).runCost)
                && AssistUtils.equals(this.baseTableExpect, ((UpdateTaskGanttChartDetailBean) obj).baseTableExpect)
                && AssistUtils.equals(this.baseTableFinish, ((UpdateTaskGanttChartDetailBean) obj).baseTableFinish)
                && AssistUtils.equals(this.analysisTableExpect, ((UpdateTaskGanttChartDetailBean) obj).analysisTableExpect)
                && AssistUtils.equals(this.analysisTableFinish, ((UpdateTaskGanttChartDetailBean) obj).analysisTableFinish)
                && AssistUtils.equals(this.relationExpect, ((UpdateTaskGanttChartDetailBean) obj).relationExpect)
                && AssistUtils.equals(this.relationFinish, ((UpdateTaskGanttChartDetailBean) obj).relationFinish)
                && AssistUtils.equals(this.taskName, ((UpdateTaskGanttChartDetailBean) obj).taskName)
                && AssistUtils.equals(this.path, ((UpdateTaskGanttChartDetailBean) obj).path)
                && AssistUtils.equals(this.notExtractExpect, ((UpdateTaskGanttChartDetailBean) obj).notExtractExpect)
                && AssistUtils.equals(this.notExtractFinish, ((UpdateTaskGanttChartDetailBean) obj).notExtractFinish);
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields that equals compares, in a different order; a new field
        // must be added here, in equals and in clone together to keep the three consistent.
        return AssistUtils.hashCode(this.taskName, this.path, this.startTime, this.endTime, this.waitCost, this.runCost,
                this.baseTableExpect, this.baseTableFinish,
                this.analysisTableExpect, this.analysisTableFinish, this.relationExpect, this.relationFinish,
                this.notExtractExpect, this.notExtractFinish);
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTaskGanttChartDetailBean clone() {
        // Any field this copy omits would keep its default, such as 0 for notExtractFinish or null
        // for path, so the setter calls must track the field list.
        UpdateTaskGanttChartDetailBean bean = new UpdateTaskGanttChartDetailBean();
        bean.setTaskName(this.taskName);
        bean.setPath(this.path);
        bean.setStartTime(this.startTime);
        bean.setEndTime(this.endTime);
        bean.setWaitCost(this.waitCost);
        bean.setRunCost(this.runCost);
        bean.setBaseTableExpect(this.baseTableExpect);
        bean.setBaseTableFinish(this.baseTableFinish);
        bean.setAnalysisTableExpect(this.analysisTableExpect);
        bean.setAnalysisTableFinish(this.analysisTableFinish);
        bean.setRelationExpect(this.relationExpect);
        bean.setRelationFinish(this.relationFinish);
        bean.setNotExtractExpect(this.notExtractExpect);
        bean.setNotExtractFinish(this.notExtractFinish);
        return bean;
    }
}
