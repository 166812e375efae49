/*
 * Tracks one screw step's run totals and its most recent outcomes with timestamps. The
 * synchronized success() and fail() each bump the total, bump one outcome count and append one
 * entry, so starting from the one-argument constructor the total equals successes plus failures
 * once a call returns. Count getters read volatile fields without the lock, so a reader racing a
 * writer may see the total bumped before the outcome count.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.report.common.collect.EvictingQueue;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.Queue;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class ScrewStatus {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewStatus.class);

    private final ScrewIdentity identity;
    /**
     * 最多维护16条的历史执行信息
     */
    private final Queue<ExecutionInfo> executionStatus = EvictingQueue.create(16);
    /**
     * 执行的总次数
     */
    private volatile long executionCount = 0L;
    /**
     * 成功的次数
     */
    private volatile long successCount = 0L;
    /**
     * 失败的次数
     */
    private volatile long failedCount = 0L;


    public ScrewStatus(ScrewIdentity identity) {
        this.identity = identity;
    }

    /**
     * Restores saved state. The counts are taken as given and not checked against each other, and
     * if the collection holds more than 16 entries only the last 16 remain.
     */
    public ScrewStatus(ScrewIdentity identity, long executionCount, long successCount, long failedCount, Collection<ExecutionInfo> executionStatus) {
        this.identity = identity;
        this.executionCount = executionCount;
        this.successCount = successCount;
        this.failedCount = failedCount;
        this.executionStatus.addAll(executionStatus);
    }

    public synchronized void success() {
        increaseExecutionCount();
        increaseSuccessCount();
        recordInfo(createSuccess());
    }

    public synchronized void fail(Throwable e) {
        increaseExecutionCount();
        increaseFailCount();
        recordInfo(createFail(e));
    }

    public ScrewIdentity getIdentity() {
        return identity;
    }

    private void increaseExecutionCount() {
        // volatile makes the new value visible, but the read-add-write is not atomic. It relies on
        // the caller holding the lock.
        executionCount = executionCount + 1;
    }

    private void increaseSuccessCount() {
        successCount = successCount + 1;
    }

    private void increaseFailCount() {
        failedCount = failedCount + 1;
    }

    private void recordInfo(ExecutionInfo info) {
        executionStatus.add(info);
    }

    private ExecutionInfo createSuccess() {
        return new ExecutionInfo(true, System.currentTimeMillis(), "");
    }

    private ExecutionInfo createFail(Throwable e) {
        // A failure entry stores the full stack trace text, while a success entry stores an empty
        // string.
        return new ExecutionInfo(false, System.currentTimeMillis(), Throwables.getStackTraceAsString(e));
    }

    public synchronized List<ExecutionInfo> getExecutionStatus() {
        // Copies under the lock, so the snapshot never interleaves with an add.
        return ImmutableList.copyOf(executionStatus);
    }

    public long getExecutionCount() {
        return executionCount;
    }

    public long getSuccessCount() {
        return successCount;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public static class ExecutionInfo {

        public final boolean success;
        public final long timestamp;
        public final String info;

        public ExecutionInfo(boolean success, long timestamp, String info) {
            this.success = success;
            this.timestamp = timestamp;
            this.info = info;
        }
    }
}
