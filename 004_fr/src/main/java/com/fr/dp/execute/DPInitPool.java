/*
 * Singleton pool for initialization work; its no-argument init ignores the processor count and
 * sizes the pool to one thread, so init tasks run one after another.
 */
package com.fr.dp.execute;

/**
 * DP 初始化默认线程池，用于DP初始化时候相关操作。
 */
public class DPInitPool extends BasePool {
    private static final BasePool INSTANCE = new DPInitPool();

    private DPInitPool() {
    }

    @Override
    public BasePool init() {
        return super.init(1);
    }

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    protected String getPoolPrefix() {
        return "fdl-init";
    }
}
