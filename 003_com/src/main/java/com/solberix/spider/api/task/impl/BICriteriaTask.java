/*
 * Immutable Task that carries a BICriteria as its plan, with id and description fixed at
 * construction; BICriteriaTaskBuilder creates it through the protected constructor, which is
 * reachable within this package.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.spider.api.task.Task;

public class BICriteriaTask implements Task<BICriteria> {

    private final long id;
    private final BICriteria criteria;
    private final String description;

    protected BICriteriaTask(long id, BICriteria criteria, String description) {
        this.id = id;
        this.criteria = criteria;
        this.description = description;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public BICriteria getPlan() {
        return criteria;
    }

    @Override
    public String description() {
        return description;
    }
}
