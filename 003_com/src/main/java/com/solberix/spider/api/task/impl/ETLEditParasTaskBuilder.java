/*
 * Builder whose build wraps the collected id, plan and description in an ETLEditParasTask.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.operator.EtlEditParas;

public class ETLEditParasTaskBuilder extends AbstractTaskBuilder<EtlEditParas> {

    protected ETLEditParasTaskBuilder() {
        super(ETLEditParasTask::new);
    }
}
