/*
 * No-op memory context shared as one instance: every memory report passes and releases do nothing.
 */
package com.lorbenex.polars.lake.base;

public class EmptyLakeMemoryContext implements LakeMemoryContext {
    private static volatile EmptyLakeMemoryContext instance = new EmptyLakeMemoryContext();

    private EmptyLakeMemoryContext() {

    }

    public static EmptyLakeMemoryContext instance() {
        // The instance is created when the class loads, so this null branch is not taken in normal
        // use.
        if (instance == null) {
            synchronized (EmptyLakeMemoryContext.class) {
                if (instance == null) {
                    instance = new EmptyLakeMemoryContext();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean reportAndCheckMemory(Object obj) {
        // Always true, so callers never see memory pressure from this context.
        return true;
    }

    @Override
    public void releaseMemory(Object obj) {

    }
}
