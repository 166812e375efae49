/*
 * Immutable Task carrying a BaseCriteria as its plan; the id and description are set once in the
 * public constructor, which BaseCriteriaTaskBuilder uses as its build function and other code may
 * also call directly.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.spider.api.task.Task;

public class BaseCriteriaTask implements Task<BaseCriteria> {

    private final long id;
    private final BaseCriteria criteria;
    private final String description;

    public BaseCriteriaTask(long id, BaseCriteria criteria, String description) {
        this.id = id;
        this.criteria = criteria;
        this.description = description;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public BaseCriteria getPlan() {
        return criteria;
    }

    @Override
    public String description() {
        return description;
    }
}
