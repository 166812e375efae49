/*
 * Exposes one shared BasePool through get(), named by the calculate-job prefix; the private
 * constructor keeps it the only instance, and sizing comes from BasePool.
 */
package com.fr.dp.scheduler.executor.execute;

import com.fr.dp.execute.BasePool;

public class CalculateJobPool extends BasePool {

    private static final BasePool INSTANCE = new CalculateJobPool();

    private CalculateJobPool() {
    }

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    protected String getPoolPrefix() {
        return "calculate-job-executor";
    }

}
