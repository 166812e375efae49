/*
 * Holds a task name and a load name as one value; equality, hashing and cloning use exactly these
 * two strings and nothing else.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdateTaskWaitResultBean implements Bean {
    private static final long serialVersionUID = 3055942191765036610L;
    private String taskName;
    private String loadName;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getLoadName() {
        return loadName;
    }

    public void setLoadName(String loadName) {
        this.loadName = loadName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateTaskWaitResultBean &&
                AssistUtils.equals(taskName, ((UpdateTaskWaitResultBean) o).taskName) &&
                AssistUtils.equals(loadName, ((UpdateTaskWaitResultBean) o).loadName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(taskName, loadName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Both fields are immutable strings, so this field-by-field copy already gives a clone that
     * later setter calls on the original cannot change.
     */
    @Override
    public UpdateTaskWaitResultBean clone() {
        UpdateTaskWaitResultBean bean = new UpdateTaskWaitResultBean();
        bean.setTaskName(taskName);
        bean.setLoadName(loadName);
        return bean;
    }
}
