/*
 * Exposes one shared BasePool for plugin jobs through get(), with the core size cut to half of
 * BasePool's thread count.
 */
package com.fr.dp.scheduler.executor.execute;

import com.fr.dp.execute.BasePool;

public class PluginJobPool extends BasePool {

    private static final BasePool INSTANCE = new PluginJobPool();

    private PluginJobPool() {}

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    protected int getCorePoolSize(int threadNums) {
        // Integer division: threadNums 7 gives 3 core threads, and threadNums 1 gives 0.
        return threadNums / 2;
    }

    @Override
    protected String getPoolPrefix() {
        return "SCHD-Worker-PluginJobPool";
    }
}
