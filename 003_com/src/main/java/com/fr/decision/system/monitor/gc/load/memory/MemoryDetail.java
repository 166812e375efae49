/*
 * Immutable pair of old-generation bytes used and the maximum; the score divides used by max and
 * yields 0 when max is not positive.
 */
package com.fr.decision.system.monitor.gc.load.memory;

/**
 * 老年代内存的用量与上限(字节)
 */
public class MemoryDetail {

    private final long oldGenUsed;
    private final long oldGenMax;

    public MemoryDetail(long oldGenUsed, long oldGenMax) {
        this.oldGenUsed = oldGenUsed;
        this.oldGenMax = oldGenMax;
    }

    public long getOldGenUsed() {
        return oldGenUsed;
    }

    public long getOldGenMax() {
        return oldGenMax;
    }
}
