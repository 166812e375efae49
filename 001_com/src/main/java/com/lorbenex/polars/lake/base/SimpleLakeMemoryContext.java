/*
 * Adapts MemoryTracking to LakeMemoryContext. Each report is recorded, a memory grant is
 * attempted, and the caller learns whether memory is still available. Release forwards straight to
 * the tracker.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.space.mem.MemoryTracking;

/**
 * A simple implementation of {@link LakeMemoryContext} , which just delegate the method of
 * {@link MemoryTracking} with minimal overhead.
 */
public class SimpleLakeMemoryContext implements LakeMemoryContext {

    private final MemoryTracking memoryTracking;

    public SimpleLakeMemoryContext(MemoryTracking memoryTracking) {
        this.memoryTracking = memoryTracking;
    }

    @Override
    public boolean reportAndCheckMemory(Object report) {
        memoryTracking.report(report);
        memoryTracking.tryApplyMem();
        // Returns false when the tracker reports no memory available after the grant attempt.
        if (!memoryTracking.available()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void releaseMemory(Object source) {
        memoryTracking.release(source);
    }

    public MemoryTracking getMemoryTracking() {
        return memoryTracking;
    }
}
