/*
 * Snapshot of a thread manager's memory: its raw counter total plus object sizes keyed by identity
 * hash code. getThreadMemory fills it and reportThread merges it.
 */
package com.solberix.mem.extra.thread;

import java.util.Map;

public class ThreadMemory {
    private long memoryTotal;
    private Map<Integer, Long> ObjectSize;

    public ThreadMemory() {
    }

    public long getMemoryTotal() {
        return this.memoryTotal;
    }

    public void setMemoryTotal(long memoryTotal) {
        this.memoryTotal = memoryTotal;
    }

    public Map<Integer, Long> getObjectSize() {
        return this.ObjectSize;
    }

    public void setObjectSize(Map<Integer, Long> objectSize) {
        this.ObjectSize = objectSize;
    }
}
