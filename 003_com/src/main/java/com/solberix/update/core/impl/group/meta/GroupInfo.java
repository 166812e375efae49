package com.solberix.update.core.impl.group.meta;

import com.solberix.update.core.api.bo.TaskInfoBO;

/**
 * A group of update tasks that run together, and the tables they relate.
 */
public class GroupInfo {

    private final CorrelationInfo correlationInfo = new CorrelationInfo();

    public GroupInfo addTask(TaskInfoBO task) {
        correlationInfo.addRelatedTable(task.getTableId());
        return this;
    }

    public CorrelationInfo getCorrelationInfo() {
        return correlationInfo;
    }
}
