/*
 * Singleton counter of open transactions: openTxn raises the count, and statisticsTxnClose lowers
 * it only for a transaction that is not yet finished. start submits a loop to a one-thread pool
 * that logs the count every five minutes.
 */
package com.solberix.adapt.polars.impl.session;

import com.lorbenex.polars.api.BoolResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.execution.DefaultThreadFactory;
import com.solberix.adapt.utils.Constants;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public enum TxnStatistics {
    IN;

    /**
     * A single worker thread; loop never returns, so after start the thread is permanently
     * occupied.
     */
    private final ThreadPoolExecutor heavyExecutors = (ThreadPoolExecutor) Executors.newFixedThreadPool(1,
            new DefaultThreadFactory("txn-statistics-pool", 10,
                    false));

    private AtomicInteger count = new AtomicInteger(0);

    public void start() {
        heavyExecutors.submit(this::loop);
    }

    private void loop() {
        while (true) {
            printOpenTxn();
            try {
                // 5 * 60 * 1000 = 300000 ms. An interrupt is logged and the loop keeps going.
                Thread.sleep(5 * 60 * 1000);
            } catch (InterruptedException e) {
                FineLoggerFactory.getLogger().error(e, "");
            }
        }
    }

    public void openTxn() {
        // When enabled, logs the first TXN_OPEN_STACK_PRINT_SIZE frames of the current stack; the
        // stack must have at least that many frames, or indexing throws.
        if (Constants.TXN_OPEN_STACK_PRINT_OPEN) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for (int i = 0; i < Constants.TXN_OPEN_STACK_PRINT_SIZE; i++) {
                FineLoggerFactory.getLogger().info(stackTrace[i].toString());
            }
        }
        count.getAndIncrement();
    }

    /**
     * 事务未结束时打开计数减一并返回true, 已结束或状态获取失败时返回false
     */
    public boolean statisticsTxnClose(Transaction txn) {
        // Any Throwable from the status check is logged and yields false, leaving the count
        // unchanged.
        try {
            Result result = txn.isFinish();
            BoolResult finish = result.unwrap(BoolResult.class).get();
            // 如果事务已经被关闭，则不再处理
            if (finish.getValue()) {
                return false;
            }
            count.getAndDecrement();
            return true;
        } catch (Throwable t) {
            FineLoggerFactory.getLogger().warn("get txn status failed {}", t);
        }
        return false;
    }

    public void printOpenTxn() {
        FineLoggerFactory.getLogger().info("current open txn size {} ", count.get());
    }

    public int currentOpenTxnSize() {
        return count.get();
    }

    public void reset() {
        // Replaces the counter object rather than setting it to zero, which is why the field is
        // not final.
        count = new AtomicInteger(0);
    }
}
