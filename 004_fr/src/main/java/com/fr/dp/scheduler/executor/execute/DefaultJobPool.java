/*
 * Provides a shared BasePool that overrides the sizing hooks to zero core threads, an unbounded
 * maximum and a 60-second keep-alive, under its own name prefix.
 */
package com.fr.dp.scheduler.executor.execute;

import com.fr.dp.execute.BasePool;

import java.util.concurrent.TimeUnit;

public class DefaultJobPool extends BasePool {
    private static final DefaultJobPool INSTANCE = new DefaultJobPool();

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    protected int getCorePoolSize(int threadNums) {
        return 0;
    }

    @Override
    protected int getMaximumPoolSize(int threadNums) {
        // Integer.MAX_VALUE leaves the thread count effectively unbounded.
        return Integer.MAX_VALUE;
    }

    @Override
    protected long getKeepAliveTime() {
        return 60;
    }

    @Override
    protected TimeUnit getKeepAliveTimeUnit() {
        return TimeUnit.SECONDS;
    }

    @Override
    protected String getPoolPrefix() {
        return "SCHD-Worker-DefaultPool";
    }
}
