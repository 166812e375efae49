/*
 * Exposes one shared BasePool, prefixed for SSH input-stream reads, with the core size cut to half
 * of BasePool's thread count.
 */
package com.fr.dp.scheduler.executor.execute;

import com.fr.dp.execute.BasePool;

public class ScriptReadPool extends BasePool {

    private static final BasePool INSTANCE = new ScriptReadPool();

    private ScriptReadPool() {
    }

    public static BasePool get() {
        return INSTANCE;
    }

    @Override
    protected int getCorePoolSize(int threadNums) {
        // Integer division: threadNums 5 gives 2 core threads.
        return threadNums / 2;
    }

    @Override
    protected String getPoolPrefix() {
        return "SSH-InputStream-Read";
    }
}
