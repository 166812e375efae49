/*
 * Runs configuration changes in a per-thread transaction and, when the outermost one ends, asks
 * the manager held by ValidateProxy to refresh every configuration class the workers named. The
 * ThreadLocal marks the active transaction. Nested update calls only run their worker and add its
 * targets; only the outermost call catches failures, clears the marker and triggers the refresh.
 */
package com.fr.transaction;

import com.fr.config.Configuration;
import com.fr.config.holder.ResidentCacheEvent;
import com.fr.log.FineLoggerFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 配置事务：执行修改，结束后通知涉及的配置刷新。写入随修改立即落到存储，事务中读取的总是最新值
 */
public class Configurations {

    private static final ThreadLocal<Transaction> TRANSACTION = new ThreadLocal<Transaction>();

    private Configurations() {
    }

    /**
     * 在配置事务中执行修改，已在事务中时并入当前事务
     *
     * @return 修改是否成功保存
     */
    public static boolean update(Worker worker) {
        Transaction current = TRANSACTION.get();
        // Nested call: an exception from the worker propagates to the outermost update, which logs
        // it and returns false.
        if (current != null) {
            worker.run();
            current.addTargets(worker.targets());
            return true;
        }
        Transaction transaction = new Transaction();
        // Targets are recorded before the worker runs, so they are refreshed even when it throws.
        transaction.addTargets(worker.targets());
        TRANSACTION.set(transaction);
        boolean success = false;
        try {
            worker.run();
            success = true;
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("Configuration update failed: " + e.getMessage(), e);
        } finally {
            // Cleared in finally so the thread is never left marked, and before the refresh so
            // isInTransaction is already false while the refresh runs.
            TRANSACTION.remove();
            // on failure the values held in memory may differ from the store, so they are reloaded too
            ValidateProxy.getInstance().getValidateManager()
                    .validateConfig(transaction.targets, Collections.<ResidentCacheEvent>emptyList());
        }
        return success;
    }

    /**
     * 对配置存储的一次写入
     */
    public static void write(Runnable write) {
        // Runs the write at once on the calling thread, whether or not a transaction is active.
        write.run();
    }

    /**
     * @return 当前线程是否在配置事务中
     */
    public static boolean isInTransaction() {
        return TRANSACTION.get() != null;
    }

    private static class Transaction {
        /**
         * Keeps first-named order and drops duplicates when several workers name the same class.
         */
        private final Set<Class<? extends Configuration>> targets = new LinkedHashSet<Class<? extends Configuration>>();

        private void addTargets(Class<? extends Configuration>[] classes) {
            // A worker that returns null targets adds nothing.
            if (classes != null) {
                targets.addAll(Arrays.asList(classes));
            }
        }
    }
}
