/*
 * Builder whose build wraps the collected id, plan and description in a HyperCriteriaTask.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.selector.api.hyper.HyperCriteria;

public class HyperCriteriaTaskBuilder extends AbstractTaskBuilder<HyperCriteria> {

    protected HyperCriteriaTaskBuilder() {
        super(HyperCriteriaTask::new);
    }
}
