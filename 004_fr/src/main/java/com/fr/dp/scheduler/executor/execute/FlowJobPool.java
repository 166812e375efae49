/*
 * Exposes one shared BasePool for flow jobs through get(); the private constructor blocks other
 * instances, and sizing comes from BasePool.
 */
package com.fr.dp.scheduler.executor.execute;

import com.fr.dp.execute.BasePool;

public class FlowJobPool extends BasePool {

    private static final BasePool INSTANCE = new FlowJobPool();

    private FlowJobPool() {
    }

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    protected String getPoolPrefix() {
        return "flow-job-executor";
    }

}
