/*
 * Immutable Task carrying an ETLContext as its plan; ETLContextTaskBuilder creates it, and the id,
 * context and description never change after construction.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.etl.ETLContext;
import com.solberix.spider.api.task.Task;

public class ETLContextTask implements Task<ETLContext> {

    private final long id;
    private final ETLContext etlContext;
    private final String description;

    public ETLContextTask(long id, ETLContext etlContext, String description) {
        this.id = id;
        this.etlContext = etlContext;
        this.description = description;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public ETLContext getPlan() {
        return etlContext;
    }

    @Override
    public String description() {
        return description;
    }
}
