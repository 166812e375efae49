/*
 * Builder whose build wraps the collected id, plan and description in a CacheCheckInfoTask.
 */
package com.solberix.spider.api.task.impl;

import com.solberix.api.operator.CacheCheckInfo;

public class CacheCheckInfoBuilder extends AbstractTaskBuilder<CacheCheckInfo> {
    protected CacheCheckInfoBuilder() {
        super(CacheCheckInfoTask::new);
    }
}
