/*
 * No-op MemoryReporter: every method ignores its arguments and returns, for callers that need a
 * reporter but no reporting.
 */
package com.lorbenex.polars.space.mem.reporator;

public class EmptyMemoryReport implements MemoryReporter {


    @Override
    public void reportCurMem(String name, long curMem) {

    }

    @Override
    public void releaseMem(String name) {

    }

    @Override
    public void registerMemArea(String name) {

    }
}
