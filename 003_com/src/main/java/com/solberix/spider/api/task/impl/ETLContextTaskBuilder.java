/*
 * Builder whose build wraps the collected id, plan and description in an ETLContextTask.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.etl.ETLContext;

public class ETLContextTaskBuilder extends AbstractTaskBuilder<ETLContext> {

    protected ETLContextTaskBuilder() {
        super(ETLContextTask::new);
    }
}
