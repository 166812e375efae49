/*
 * Keeps one running byte count for a task id. Every method holds the instance lock, so the read,
 * reset and add in reportCurrent cannot interleave with other updates.
 */
package com.solberix.mem.extra.task;

import java.util.concurrent.atomic.LongAdder;

public class GlobalTaskMemManager {
    private final LongAdder threadMem = new LongAdder();
    private final String taskID;

    public GlobalTaskMemManager(String id) {
        this.taskID = id;
    }

    public String getTaskID() {
        return taskID;
    }

    public synchronized long releaseDelta(long delta) {
        this.threadMem.add(delta * -1L);
        return delta;
    }

    public synchronized long reportDelta(long delta) {
        this.threadMem.add(delta);
        return delta;
    }

    /**
     * Replaces the count with an absolute value and returns the change: count 300 with used 500
     * gives 200.
     */
    public synchronized long reportCurrent(long used) {
        long current = this.threadMem.longValue();
        this.threadMem.reset();
        this.threadMem.add(used);
        return used - current;
    }

    public synchronized long getPreciseMem() {
        return this.threadMem.longValue();
    }
}
