package com.lorbenex.polars.aurora;

import com.lorbenex.polars.report.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides whether a writer may go on. It passes when interrupted, when the time limit since start
 * has elapsed, when a higher block is expected than the one stored, or when the stored block
 * reached the limit.
 */
public class SimpleFlowLimiter implements FlowLimiter {

    private final static Logger LOGGER = LoggerFactory.getLogger(SimpleFlowLimiter.class);

    private final long limitBlockId;
    private final long limitTime;
    private volatile long start;
    private volatile long expectBlockId;

    private volatile boolean isInterrupted = false;
    private volatile boolean isFinished = false;
    private volatile Exception failure = null;
    /**
     * -1 means nothing is stored yet. Because expectBlockId starts at 0, pass() succeeds until
     * block 0 is stored.
     */
    private volatile long currentBlockId = -1;

    public SimpleFlowLimiter(int limitBlockId, long limitTimeMs) {
        Preconditions.checkArgument(limitBlockId > 0);
        Preconditions.checkArgument(limitTimeMs > 0);
        this.limitBlockId = limitBlockId;
        this.limitTime = limitTimeMs;
        this.start = System.currentTimeMillis();
    }

    public long getLimitBlockId() {
        return limitBlockId;
    }

    public long getLimitTime() {
        return limitTime;
    }

    public long getStart() {
        return start;
    }

    public long getExpectBlockId() {
        return expectBlockId;
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public Exception getFailure() {
        return failure;
    }

    public long getCurrentBlockId() {
        return currentBlockId;
    }

    @Override
    public void start() {
        this.start = System.currentTimeMillis();
    }

    /**
     * @return true 表示允许写入
     * false表示不允许写入
     */
    @Override
    public boolean pass() {
        if (isInterrupted) {
            return true;
        }
        // For example, with start=1000 and limitTime=500, this passes once the current time
        // exceeds 1500.
        if (System.currentTimeMillis() - limitTime > start) {
            return true;
        }
        if (expectBlockId > currentBlockId) {
            return true;
        }
        if (currentBlockId >= limitBlockId) {
            return true;
        }
        /*
        避免出现tight loop
       */
        try {
            // Otherwise the method sleeps 100 ms and returns false, so a polling caller does not
            // spin.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // After an interrupt, every later call passes at once, and the thread's interrupt
            // status is restored.
            isInterrupted = true;
            Thread.currentThread().interrupt();
        }
        return false;
    }

    @Override
    public void store(long blockId) {
        this.currentBlockId = blockId;
    }

    @Override
    public synchronized void expect(long blockId) {
        // The expected id only ever rises; a smaller id is ignored.
        if (expectBlockId < blockId) {
            this.expectBlockId = blockId;
        }
    }

    @Override
    public void finish() {
        this.isFinished = true;
    }

    @Override
    public void failed(Exception e) {
        this.failure = e;
    }

}
