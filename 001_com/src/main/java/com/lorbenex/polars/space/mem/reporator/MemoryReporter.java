/*
 * Contract for sending a named area's registration, current size and release.
 */
package com.lorbenex.polars.space.mem.reporator;

public interface MemoryReporter {

    void reportCurMem(String name, long curMem);

    void releaseMem(String name);

    void registerMemArea(String name);
}
