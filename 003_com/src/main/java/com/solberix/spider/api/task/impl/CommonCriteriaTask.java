/*
 * Immutable Task whose plan is a CommonCriteria; the id, plan and description are set once through
 * the public constructor and returned unchanged by the three accessors.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.selector.api.common.CommonCriteria;
import com.solberix.spider.api.task.Task;

public class CommonCriteriaTask implements Task<CommonCriteria> {

    private final long id;
    private final CommonCriteria criteria;
    private final String description;

    public CommonCriteriaTask(long id, CommonCriteria criteria, String description) {
        this.id = id;
        this.criteria = criteria;
        this.description = description;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public CommonCriteria getPlan() {
        return criteria;
    }

    @Override
    public String description() {
        return description;
    }
}
