/*
 * Exposes one shared BasePool for script jobs through get(); the private constructor blocks other
 * instances, and sizing comes from BasePool.
 */
package com.fr.dp.scheduler.executor.execute;

import com.fr.dp.execute.BasePool;

public class ScriptJobPool extends BasePool {

    private static final BasePool INSTANCE = new ScriptJobPool();

    private ScriptJobPool() {
    }

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    protected String getPoolPrefix() {
        return "script-job-executor";
    }

}
