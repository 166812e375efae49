package com.solberix.update.core.impl.group.meta;

import com.solberix.update.core.api.bo.TaskInfoBO;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of update tasks that run together, and the tables they relate.
 */
public class GroupInfo {

    private final CorrelationInfo correlationInfo = new CorrelationInfo();

    private final List<TaskInfoBO> tasks = new ArrayList<>();

    public GroupInfo addTask(TaskInfoBO task) {
        tasks.add(task);
        correlationInfo.addRelatedTable(task.getTableId());
        return this;
    }

    public List<TaskInfoBO> getTasks() {
        return tasks;
    }

    public CorrelationInfo getCorrelationInfo() {
        return correlationInfo;
    }
}
