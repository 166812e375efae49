/*
 * Immutable Task carrying a HyperCriteria as its plan; its constructor is protected, so code
 * outside this package and its subclasses makes it through HyperCriteriaTaskBuilder.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.spider.api.task.Task;

public class HyperCriteriaTask implements Task<HyperCriteria> {

    private final long id;
    private final HyperCriteria criteria;
    private final String description;

    protected HyperCriteriaTask(long id, HyperCriteria criteria, String description) {
        this.id = id;
        this.criteria = criteria;
        this.description = description;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public HyperCriteria getPlan() {
        return criteria;
    }

    @Override
    public String description() {
        return description;
    }
}
