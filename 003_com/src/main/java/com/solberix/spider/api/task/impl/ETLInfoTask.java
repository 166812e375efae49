/*
 * Immutable Task carrying an ETLInfo as its plan; ETLInfoTaskBuilder creates it, and the accessors
 * return the values given at construction.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.etl.ETLInfo;
import com.solberix.spider.api.task.Task;

public class ETLInfoTask implements Task<ETLInfo> {

    private final long id;
    private final ETLInfo etlInfo;
    private final String description;

    public ETLInfoTask(long id, ETLInfo etlInfo, String description) {
        this.id = id;
        this.etlInfo = etlInfo;
        this.description = description;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public ETLInfo getPlan() {
        return etlInfo;
    }

    @Override
    public String description() {
        return description;
    }
}
