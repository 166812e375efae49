/*
 * Builds thread pools over ThreadPoolExecutor, with threads from DefaultThreadFactory or a
 * supplied factory. Fixed, single and cached pools come back wrapped in
 * PrintExceptionExecutorService. Its execute logs a task's throwable before rethrowing it, while
 * its submit and invoke methods delegate unchanged, so their failures stay inside the returned
 * futures. Scheduled pools are returned unwrapped and run on daemon threads.
 */
package com.solberix.base.concurrent;

import com.fr.log.FineLoggerFactory;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Creates the engine's thread pools. Pools of named threads log the exceptions of the tasks run
 * through execute, which would otherwise be lost.
 */
public final class ExecutorServiceFactory {

    /**
     * Applies only to threads above the core count of a cached pool.
     */
    private static final long DEFAULT_KEEP_ALIVE_SECONDS = 60L;

    private ExecutorServiceFactory() {
    }

    public static ExecutorService newFixedThreadPool(int threads, String name) {
        return newFixedThreadPool(threads, new DefaultThreadFactory(name));
    }

    public static ExecutorService newFixedThreadPool(int threads, ThreadFactory threadFactory) {
        // Core and maximum are equal, so the pool never grows beyond threads and the zero
        // keep-alive has no effect. The unbounded queue holds every task waiting for a free
        // thread. A threads value of 0 or less makes ThreadPoolExecutor throw
        // IllegalArgumentException.
        return new PrintExceptionExecutorService(new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), threadFactory));
    }

    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        return newFixedThreadPool(1, threadFactory);
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        return newFixedThreadPool(1, name);
    }

    /**
     * Keeps coreThreads threads and creates more on demand without bound; idle extra threads end
     * after a minute.
     */
    public static ExecutorService newCacheThreadPool(int coreThreads, String name) {
        return newCacheThreadPool(coreThreads, name, DEFAULT_KEEP_ALIVE_SECONDS, Integer.MAX_VALUE);
    }

    public static ExecutorService newCacheThreadPool(int coreThreads, String name, long keepAliveSeconds, int maxThreads) {
        // A SynchronousQueue holds no tasks, so each task goes straight to an idle thread or a new
        // one. Once maxThreads threads are busy, further tasks are rejected by the default abort
        // policy. Math.max keeps the maximum from falling below the core count, which
        // ThreadPoolExecutor would refuse.
        return new PrintExceptionExecutorService(new ThreadPoolExecutor(coreThreads, Math.max(coreThreads, maxThreads),
                keepAliveSeconds, TimeUnit.SECONDS, new SynchronousQueue<>(), new DefaultThreadFactory(name)));
    }

    public static ScheduledExecutorService newScheduledThreadPool(int threads, String name) {
        // Daemon threads let the JVM exit while scheduled tasks are still pending. This pool is
        // not wrapped, so exceptions from its tasks are not logged here.
        return Executors.newScheduledThreadPool(threads, new DefaultThreadFactory(name, Thread.NORM_PRIORITY, true));
    }

    /**
     * Delegates to a pool and logs what a task run through execute throws.
     */
    public static class PrintExceptionExecutorService implements ExecutorService {

        private final ExecutorService service;

        public PrintExceptionExecutorService(ExecutorService service) {
            this.service = service;
        }

        public ExecutorService getService() {
            return service;
        }

        @Override
        public void execute(Runnable command) {
            // The pool receives this wrapper lambda rather than the command, so a throwable from
            // the command is logged here first, with its message and stack trace.
            service.execute(() -> {
                try {
                    command.run();
                } catch (Throwable t) {
                    FineLoggerFactory.getLogger().error(t.getMessage(), t);
                    // Rethrowing keeps the pool's normal handling of a failed execute task: the
                    // worker thread ends and the pool replaces it.
                    throw t;
                }
            });
        }

        @Override
        public void shutdown() {
            service.shutdown();
        }

        @Override
        public List<Runnable> shutdownNow() {
            return service.shutdownNow();
        }

        @Override
        public boolean isShutdown() {
            return service.isShutdown();
        }

        @Override
        public boolean isTerminated() {
            return service.isTerminated();
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
            return service.awaitTermination(timeout, unit);
        }

        @Override
        public <T> Future<T> submit(Callable<T> task) {
            // Tasks given to submit are not wrapped. What they throw is held in the returned
            // Future and is not logged by this class.
            return service.submit(task);
        }

        @Override
        public <T> Future<T> submit(Runnable task, T result) {
            return service.submit(task, result);
        }

        @Override
        public Future<?> submit(Runnable task) {
            return service.submit(task);
        }

        @Override
        public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
            return service.invokeAll(tasks);
        }

        @Override
        public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
            return service.invokeAll(tasks, timeout, unit);
        }

        @Override
        public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
            return service.invokeAny(tasks);
        }

        @Override
        public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            return service.invokeAny(tasks, timeout, unit);
        }
    }
}
