/*
 * Builder whose build wraps the collected id, plan and description in a BICriteriaTask.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.bicriteria.BICriteria;

public class BICriteriaTaskBuilder extends AbstractTaskBuilder<BICriteria> {

    protected BICriteriaTaskBuilder() {
        super(BICriteriaTask::new);
    }
}
