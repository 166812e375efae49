/*
 * Builder whose build wraps the collected id, plan and description in an ETLInfoTask.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.etl.ETLInfo;

public class ETLInfoTaskBuilder extends AbstractTaskBuilder<ETLInfo> {

    protected ETLInfoTaskBuilder() {
        super(ETLInfoTask::new);
    }
}
