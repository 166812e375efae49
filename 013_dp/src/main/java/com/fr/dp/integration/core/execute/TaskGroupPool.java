/*
 * Holds one shared task-group pool, reached through get. init sizes it as processor count times
 * the configured task-group size, and the pool reports true for TTL task wrapping.
 */
package com.fr.dp.integration.core.execute;

import com.fr.dp.execute.BasePool;
import com.fr.dp.integration.core.step.config.FDLIntegrationConfig;

public class TaskGroupPool extends BasePool {
    private static final  BasePool INSTANCE = new TaskGroupPool() ;

    private TaskGroupPool() {}

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    public BasePool init() {
        // For example, 8 processors and a task-group size of 4 give super.init(32).
        return super.init(Runtime.getRuntime().availableProcessors()
                * FDLIntegrationConfig.getInstance().getTaskgroupSize());
    }

    protected String getPoolPrefix() {
        return "task-group";
    }

    public boolean wrapTaskWithTtl() {
        return true;
    }
}
