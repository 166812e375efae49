/*
 * A queued resource request. It holds the waiting thread, the memory and concurrency it asks for,
 * its job id, and a count that TaskResourceManager raises whenever another request is granted
 * ahead of it.
 */
package com.fr.dp.integration.core.resource.memory;

public class TaskBlock {
    private final Thread thread;
    private final long memory;
    private final int concurrency;
    private final long jobId;
    /**
     * Starts at 0 and only ever increases, through addTime.
     */
    private int blockTime;

    public TaskBlock(Thread thread, long memory, int concurrency, long jobId) {
        this.thread = thread;
        this.memory = memory;
        this.concurrency = concurrency;
        this.jobId = jobId;
    }

    public Thread getThread() {
        return thread;
    }

    public long getMemory() {
        return memory;
    }

    public int getConcurrency() {
        return concurrency;
    }

    public int getBlockTime() {
        return blockTime;
    }

    public long getJobId() {
        return jobId;
    }

    public void addTime() {
        blockTime++;
    }
}
