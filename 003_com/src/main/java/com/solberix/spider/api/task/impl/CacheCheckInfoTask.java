/*
 * Immutable Task whose plan is a CacheCheckInfo, returned unchanged by getPlan; the id and
 * description are fixed at construction, either by CacheCheckInfoBuilder or by other callers of
 * the public constructor.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.operator.CacheCheckInfo;
import com.solberix.spider.api.task.Task;

public class CacheCheckInfoTask implements Task<CacheCheckInfo> {
    private final long id;
    private final CacheCheckInfo taskEventIds;
    private final String description;

    public CacheCheckInfoTask(long id, CacheCheckInfo taskEventIdList, String description) {
        this.id = id;
        this.taskEventIds = taskEventIdList;
        this.description = description;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public CacheCheckInfo getPlan() {
        return taskEventIds;
    }

    @Override
    public String description() {
        return description;
    }
}
