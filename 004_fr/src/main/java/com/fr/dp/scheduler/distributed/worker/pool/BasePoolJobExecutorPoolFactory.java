/*
 * Maps a pool name to a view over one of the executor module's shared job pools.
 * createPoolWithName looks the name up in a fixed table of suppliers, falls back to the default
 * job pool for unknown names, and wraps the supplier in a PoolView. Each view hands tasks straight
 * to the shared pool and keeps only its own shutdown flag, so closing a view stops that view alone
 * from accepting work.
 */
package com.fr.dp.scheduler.distributed.worker.pool;

import com.fr.dp.execute.BasePool;
import com.fr.dp.executor.preview.PreviewPool;
import com.fr.dp.executor.preview.ReusablePreviewPool;
import com.fr.dp.scheduler.executor.execute.CalculateJobPool;
import com.fr.dp.scheduler.executor.execute.DefaultJobPool;
import com.fr.dp.scheduler.executor.execute.FlowJobPool;
import com.fr.dp.scheduler.executor.execute.PluginJobPool;
import com.fr.dp.scheduler.executor.execute.ScriptJobPool;
import com.fr.dp.scheduler.executor.execute.ScriptReadPool;
import com.fr.third.springframework.stereotype.Component;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Job pools named after the execution pools that the executor module starts (a job's preferPool,
 * e.g. "ScriptJobPool"); an unknown name runs on the default pool. The pools themselves are
 * started and shut down by the executor module, so shutting down a returned service only stops it
 * from taking new jobs.
 */
@Component
public class BasePoolJobExecutorPoolFactory implements JobExecutorPoolFactory {

    /**
     * Filled once by the static block below and only read afterwards.
     */
    private static final Map<String, Supplier<BasePool>> POOLS = new HashMap<String, Supplier<BasePool>>();

    static {
        POOLS.put("FlowJobPool", FlowJobPool::get);
        POOLS.put("CalculateJobPool", CalculateJobPool::get);
        POOLS.put("ScriptJobPool", ScriptJobPool::get);
        POOLS.put("ScriptReadPool", ScriptReadPool::get);
        POOLS.put("DefaultJobPool", DefaultJobPool::get);
        POOLS.put("PreviewPool", PreviewPool::get);
        POOLS.put("ReusablePreviewPool", ReusablePreviewPool::get);
        POOLS.put("PluginJobPool", PluginJobPool::get);
    }

    @NotNull
    @Override
    public ExecutorService createPoolWithName(@NotNull String poolName) {
        // Each call builds a new view with its own flag, so two callers asking for "ScriptJobPool"
        // can shut down independently.
        return new PoolView(POOLS.getOrDefault(poolName, DefaultJobPool::get));
    }

    /**
     * Hands tasks to a shared pool as they are, so the pool's priority queue sees them.
     */
    private static class PoolView extends AbstractExecutorService {
        /**
         * The supplier is called on every submission, so the view always uses whatever instance
         * the pool class returns at that moment.
         */
        private final Supplier<BasePool> pool;
        private volatile boolean shutdown;

        private PoolView(Supplier<BasePool> pool) {
            this.pool = pool;
        }

        private BasePool pool() {
            // The flag is checked before each hand-over; tasks already passed to the shared pool
            // keep running after shutdown.
            if (shutdown) {
                throw new RejectedExecutionException("job pool is shut down");
            }
            return pool.get();
        }

        /**
         * The invokeAll and invokeAny methods inherited from AbstractExecutorService also reach
         * the pool through this method.
         */
        @Override
        public void execute(@NotNull Runnable command) {
            pool().execute(command);
        }

        @NotNull
        @Override
        public Future<?> submit(@NotNull Runnable task) {
            // Overridden so the task is not wrapped in a FutureTask by AbstractExecutorService
            // before it reaches the pool.
            return pool().submit(task);
        }

        @NotNull
        @Override
        public <T> Future<T> submit(@NotNull Callable<T> task) {
            return pool().submit(task);
        }

        @Override
        public void shutdown() {
            shutdown = true;
        }

        @NotNull
        @Override
        public List<Runnable> shutdownNow() {
            // Nothing is drained or cancelled, since queued tasks sit in the shared pool; the
            // returned list is always empty.
            shutdown = true;
            return Collections.emptyList();
        }

        @Override
        public boolean isShutdown() {
            return shutdown;
        }

        @Override
        public boolean isTerminated() {
            // Reports the flag, not whether submitted tasks have finished.
            return shutdown;
        }

        @Override
        public boolean awaitTermination(long timeout, @NotNull TimeUnit unit) {
            // Returns at once without waiting, whatever the timeout.
            return shutdown;
        }
    }
}
