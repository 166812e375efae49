/*
 * Runs a background thread that, every intervalTimeMs, asks a WorkerLifeDecision whether the
 * watched worker is gone and, if so, hands a reason string to the shutdown callback. The
 * constructor only builds the decision and the thread, and start0 names and starts it. The loop
 * stops when the thread is interrupted or the inherited closeInvoked flag is set. Each is checked
 * once per pass, so stopping can lag by up to one interval. The only state carried between passes
 * is the consecutive-unknown counter inside WorkerLifeCount.
 */
package com.lorbenex.polars.cluster.node.monitor;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerLifeDetection extends BaseCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerLifeDetection.class.getName());
    private final Thread workerMonitorThread;
    private final SnapRoleIdentity monitor;
    private final SnapRoleIdentity worker;
    private final Consumer<String> shutdown;
    private final WorkerLifeStatus workerLifeStatus;
    private final WorkerLifeDecision workerLifeDecision;

    public WorkerLifeDetection(SnapRoleIdentity monitor, SnapRoleIdentity worker, Consumer<String> shutdown, WorkerLifeStatus workerLifeStatus, int intervalTimeMs) {
        this.monitor = Preconditions.checkNotNull(monitor);
        this.worker = Preconditions.checkNotNull(worker);
        this.workerLifeStatus = Preconditions.checkNotNull(workerLifeStatus);
        // Zero is accepted because the tolerance below divides 10000 by intervalTimeMs + 1. For
        // example, 1000 ms gives max 9, about ten seconds of unknowns, and 0 ms gives max 10000.
        Preconditions.checkArgument(intervalTimeMs >= 0, "The value:[%s]", intervalTimeMs);
        this.shutdown = Preconditions.checkNotNull(shutdown, "The monitor:[%s] worker:[%s]", monitor, worker);
        //最大 10秒 的容忍期
        this.workerLifeDecision = new WorkerLifeCount(this.workerLifeStatus, 10 * 1000 / (intervalTimeMs + 1));
        this.workerMonitorThread = new Thread(() -> {
            try {
                LOGGER.info("Monitor:[{}],worker life thread start to detect Worker:[{}] status.", monitor, worker);
                while (!Thread.currentThread().isInterrupted() && !this.closeInvoked) {
                    //检查worker的状态 , 如果worker的状态失败 或者 长时间断开 发起shutdown
                    checkWorkerState();
                    try {
                        TimeUnit.MILLISECONDS.sleep(intervalTimeMs);
                    } catch (InterruptedException e) {
                        LOGGER.info("Monitor:[{}] worker life:[{}] detecting thread got interruption", monitor, worker, e);
                        // Restores the interrupt status that sleep cleared, so the while condition
                        // sees it and the loop exits instead of polling on.
                        Thread.currentThread().interrupt();
                    }
                }
            } finally {
                LOGGER.info("Monitor:[{}],worker life thread finish detecting worker:[{}] status.", monitor, worker);
            }
        });
    }

    public void checkWorkerState() {
        if (workerLifeDecision.needShutdown()) {
            LOGGER.info("Monitor:[{}] notices that the worker:[{}] is down and decide to shutdown itself ", monitor, worker);
            // The loop keeps running after this call, so the callback is invoked again on every
            // pass while needShutdown stays true.
            shutdown.accept("Worker life detector decided");
        }
    }

    @Override
    protected void start0() {
        //具体的worker监控
        workerMonitorThread.setName("worker-life-detector");
        workerMonitorThread.start();
    }

    public interface WorkerLifeDecision {
        /**
         * 依据历史数据 决断是否需要shutdown
         */
        boolean needShutdown();

    }

    /**
     * Stateless rule: only a dead reading triggers shutdown, and unknown readings are ignored.
     */
    public static class WorkerLifeDecisionImpl implements WorkerLifeDecision {
        protected final WorkerLifeStatus workerLifeStatus;

        public WorkerLifeDecisionImpl(WorkerLifeStatus workerLifeStatus) {
            this.workerLifeStatus = workerLifeStatus;
        }

        @Override
        public boolean needShutdown() {
            return workerLifeStatus.isDead();
        }
    }

    /**
     * Example with max 2: unknown, unknown, then alive resets the count to 0; three unknowns in a
     * row then bring it to 3 and return true.
     */
    public static class WorkerLifeCount extends WorkerLifeDecisionImpl {
        protected final int max;
        protected int unknownCount = 0;

        /**
         * 累计超过 max 次 unknown 才会被认为需要 shutdown worker
         */
        public WorkerLifeCount(WorkerLifeStatus workerLifeStatus, int max) {
            super(workerLifeStatus);
            this.max = max;
        }

        @Override
        public boolean needShutdown() {
            // Dead wins at once and leaves the counter untouched.
            if (workerLifeStatus.isDead()) {
                return true;
            }
            if (workerLifeStatus.unknown()) {
                unknownCount++;
            } else {
                // Any reading that is neither dead nor unknown clears the streak, whatever isAlive
                // reports.
                unknownCount = 0;
            }
            // An alive reading resets the count, so only consecutive unknown readings add up.
            // Shutdown needs max + 1 of them in a row.
            if (unknownCount > max) {
                return true;
            }
            return false;
        }
    }
}
