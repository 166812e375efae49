/*
 * Stores the task description and returns it from taskDesc. Implementing ok() is left to
 * subclasses.
 */
package com.lorbenex.polars.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResultBase implements Result {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResultBase.class);

    /**
     * Protected, so subclasses can read it directly.
     */
    protected final String desc;

    public ResultBase(String desc) {
        this.desc = desc;
    }

    @Override
    public String taskDesc() {
        return desc;
    }
}
