/*
 * Holds one waiting relation for a task as three values: an instance id, a boolean table flag and
 * a task info key. Equality, hashing and cloning all use exactly these three fields.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 任务等待关联bean
 */
public class UpdateTaskWaitConditionBean implements Bean {
    private static final long serialVersionUID = -7151352494108385568L;
    private String instanceId;
    /**
     * Primitive flag, so a bean whose setTable was never called reports false and compares and
     * hashes on that value.
     */
    private boolean table;
    private String taskInfoKey;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public boolean isTable() {
        return table;
    }

    public void setTable(boolean table) {
        this.table = table;
    }

    public String getTaskInfoKey() {
        return taskInfoKey;
    }

    public void setTaskInfoKey(String taskInfoKey) {
        this.taskInfoKey = taskInfoKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateTaskWaitConditionBean &&
                AssistUtils.equals(instanceId, ((UpdateTaskWaitConditionBean) o).instanceId) &&
                AssistUtils.equals(table, ((UpdateTaskWaitConditionBean) o).table) &&
                AssistUtils.equals(taskInfoKey, ((UpdateTaskWaitConditionBean) o).taskInfoKey);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(instanceId, table, taskInfoKey);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * All three fields are immutable strings or a primitive, so copying them straight across gives
     * a clone that no later setter call on either bean can affect.
     */
    @Override
    public UpdateTaskWaitConditionBean clone() {
        UpdateTaskWaitConditionBean bean = new UpdateTaskWaitConditionBean();
        bean.setInstanceId(instanceId);
        bean.setTable(table);
        bean.setTaskInfoKey(taskInfoKey);
        return bean;
    }
}
