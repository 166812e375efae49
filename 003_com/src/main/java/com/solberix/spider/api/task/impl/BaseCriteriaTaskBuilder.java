/*
 * Builder that makes BaseCriteriaTask instances; unlike the sibling builders here, its constructor
 * is public.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.criterion.BaseCriteria;

public class BaseCriteriaTaskBuilder extends AbstractTaskBuilder<BaseCriteria> {

    public BaseCriteriaTaskBuilder() {
        super(BaseCriteriaTask::new);
    }
}
