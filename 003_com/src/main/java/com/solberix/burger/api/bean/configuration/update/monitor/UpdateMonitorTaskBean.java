/*
 * Holds the monitoring record of one task instance: its identifiers and names, start, end and cost
 * times, several int status and trigger codes, expected and finished counts for base tables,
 * analysis tables, relations and a not-extract group, a progress value and three flags. The
 * setters store values as given with no checks, so callers must keep any range or ordering rule.
 * equals, hashCode and clone each cover all 24 instance fields, and toString delegates to
 * AssistUtils. A new field has to be added to all three, or copies and comparisons will silently
 * leave it out.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdateMonitorTaskBean implements Bean{
    private static final long serialVersionUID = -5994360108005542961L;
    private String taskInstanceId;
    private String path;
    private long startTime;
    private long endTime;
    /**
     * state, triggerMode, triggerType and resultType are bare int codes with no validation in
     * their setters; this class does not fix what any value means.
     */
    private int state;
    private int triggerMode;
    private int triggerType;
    /**
     * costTime is stored separately from startTime and endTime and is never recomputed here. With
     * start 1000 and end 4000, a cost of 3000 only appears if the caller sets it.
     */
    private long costTime;
    private int resultType;
    private String taskName;
    private String roleName;
    /**
     * Each Expect count pairs with a Finish count: base tables, analysis tables, relations, and
     * notExtract further down. Nothing checks that finish stays at or below expect, so 3 finished
     * out of 2 expected is stored as is.
     */
    private int baseTableExpect;
    private int baseTableFinish;
    private int analysisTableExpect;
    private int analysisTableFinish;
    private int relationExpect;
    private int relationFinish;
    private boolean auth;
    /**
     * Progress as a double, stored without clamping to any range.
     */
    private double process;
    private boolean cancel;
    private boolean inLine;

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(int triggerMode) {
        this.triggerMode = triggerMode;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public double getProcess() {
        return process;
    }

    public void setProcess(double process) {
        this.process = process;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public int getWaitStatus() {
        return waitStatus;
    }

    public void setWaitStatus(int waitStatus) {
        this.waitStatus = waitStatus;
    }

    public boolean isInLine() {
        return inLine;
    }

    public void setInLine(boolean inLine) {
        this.inLine = inLine;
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

    /**
     * These three fields are declared after their accessors but are ordinary instance state,
     * included in equals, hashCode and clone like the fields above.
     */
    private int waitStatus;
    private int notExtractExpect;
    private int notExtractFinish;

    /**
     * The instanceof test makes null and other types compare unequal. Numbers and flags are
     * compared before the Strings, so with && short-circuiting a numeric mismatch ends the check
     * before any String comparison runs.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateMonitorTaskBean
                && AssistUtils.equals(startTime, ((UpdateMonitorTaskBean) o).startTime)
                && AssistUtils.equals(endTime, ((UpdateMonitorTaskBean) o).endTime)
                && AssistUtils.equals(state, ((UpdateMonitorTaskBean) o).state)
                && AssistUtils.equals(triggerMode, ((UpdateMonitorTaskBean) o).triggerMode)
                && AssistUtils.equals(triggerType, ((UpdateMonitorTaskBean) o).triggerType)
                && AssistUtils.equals(costTime, ((UpdateMonitorTaskBean) o).costTime)
                && AssistUtils.equals(resultType, ((UpdateMonitorTaskBean) o).resultType)
                && AssistUtils.equals(baseTableExpect, ((UpdateMonitorTaskBean) o).baseTableExpect)
                && AssistUtils.equals(baseTableFinish, ((UpdateMonitorTaskBean) o).baseTableFinish)
                && AssistUtils.equals(analysisTableExpect, ((UpdateMonitorTaskBean) o).analysisTableExpect)
                && AssistUtils.equals(analysisTableFinish, ((UpdateMonitorTaskBean) o).analysisTableFinish)
                && AssistUtils.equals(relationExpect, ((UpdateMonitorTaskBean) o).relationExpect)
                && AssistUtils.equals(relationFinish, ((UpdateMonitorTaskBean) o).relationFinish)
                && AssistUtils.equals(auth, ((UpdateMonitorTaskBean) o).auth)
                && AssistUtils.equals(process, ((UpdateMonitorTaskBean) o).process)
                && AssistUtils.equals(cancel, ((UpdateMonitorTaskBean) o).cancel)
                && AssistUtils.equals(inLine, ((UpdateMonitorTaskBean) o).inLine)
                && AssistUtils.equals(taskInstanceId, ((UpdateMonitorTaskBean) o).taskInstanceId)
                && AssistUtils.equals(path, ((UpdateMonitorTaskBean) o).path)
                && AssistUtils.equals(taskName, ((UpdateMonitorTaskBean) o).taskName)
                && AssistUtils.equals(waitStatus, ((UpdateMonitorTaskBean) o).waitStatus)
                && AssistUtils.equals(notExtractExpect, ((UpdateMonitorTaskBean) o).notExtractExpect)
                && AssistUtils.equals(notExtractFinish, ((UpdateMonitorTaskBean) o).notExtractFinish)
                && AssistUtils.equals(roleName, ((UpdateMonitorTaskBean) o).roleName);
    }

    /**
     * Hashes the same 24 fields that equals compares, so equal beans get equal hash codes. The
     * different field order from equals does not affect that rule.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(taskInstanceId, taskName, path, startTime, endTime, state,
                triggerMode, triggerType, costTime, resultType, roleName, baseTableExpect, baseTableFinish,
                analysisTableExpect, analysisTableFinish, relationExpect, relationFinish, auth, process, cancel, waitStatus, inLine, notExtractExpect,
                notExtractFinish);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateMonitorTaskBean clone() {
        // Builds a new instance through the setters instead of Object.clone. Every field is a
        // primitive or a String, so the copy shares no mutable state with this bean and can be
        // changed freely.
        UpdateMonitorTaskBean bean = new UpdateMonitorTaskBean();
        bean.setTaskInstanceId(taskInstanceId);
        bean.setTaskName(taskName);
        bean.setPath(path);
        bean.setStartTime(startTime);
        bean.setEndTime(endTime);
        bean.setState(state);
        bean.setTriggerMode(triggerMode);
        bean.setResultType(resultType);
        bean.setRoleName(roleName);
        bean.setBaseTableExpect(baseTableExpect);
        bean.setBaseTableFinish(baseTableFinish);
        bean.setAnalysisTableExpect(analysisTableExpect);
        bean.setAnalysisTableFinish(analysisTableFinish);
        bean.setRelationExpect(relationExpect);
        bean.setRelationFinish(relationFinish);
        bean.setAuth(auth);
        bean.setProcess(process);
        bean.setCostTime(costTime);
        bean.setTriggerType(triggerType);
        bean.setCancel(cancel);
        bean.setWaitStatus(waitStatus);
        bean.setInLine(inLine);
        bean.setNotExtractExpect(notExtractExpect);
        bean.setNotExtractFinish(notExtractFinish);
        return bean;
    }
}
