/*
 * Returns the outcome of an engine modify request: a task id and whether the trigger succeeded.
 * equals, hashCode and clone each cover both fields.
 */
package com.solberix.burger.api.request.configuration.table.engine;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableEngineModifyResponseBean implements Bean{

    private String taskId;
    /**
     * Primitive, so an instance where it was never set reports false, the same as an explicit
     * failure.
     */
    private boolean triggerSuccess;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isTriggerSuccess() {
        return triggerSuccess;
    }

    public void setTriggerSuccess(boolean triggerSuccess) {
        this.triggerSuccess = triggerSuccess;
    }

    @Override
    public boolean equals(Object obj) {
        // The boolean is checked first, so results that differ in success fail without comparing
        // task ids; a null argument fails instanceof and gives false.
        return obj instanceof TableEngineModifyResponseBean
                && AssistUtils.equals(triggerSuccess, ((TableEngineModifyResponseBean) obj).triggerSuccess)
                && AssistUtils.equals(taskId, ((TableEngineModifyResponseBean) obj).taskId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(taskId, triggerSuccess);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableEngineModifyResponseBean clone() {
        TableEngineModifyResponseBean clone = new TableEngineModifyResponseBean();
        clone.setTaskId(taskId);
        clone.setTriggerSuccess(triggerSuccess);
        return clone;
    }
}
