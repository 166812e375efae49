/*
 * Base for tasks that stores a name and a description; detail returns the description, and
 * getTaskName is left to subclasses.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.NodeBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TaskBase extends NodeBase implements Task {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskBase.class);

    protected final String taskName;
    protected final String desc;

    public TaskBase(String taskName, String desc) {
        this.taskName = taskName;
        this.desc = desc;
    }

    @Override
    public String detail() {
        return desc;
    }
}
