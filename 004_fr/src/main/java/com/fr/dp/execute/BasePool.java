/*
 * Wraps a ThreadPoolExecutor whose setup happens in two steps: init records the thread-name prefix
 * and the core and maximum sizes through overridable hooks, and start builds the executor. submit
 * and execute refuse work until start has run, and again after shutdownNow. Every task goes
 * through a priority queue, and submitted tasks are wrapped in futures that carry their priority,
 * so higher-priority work is taken first and equal priorities run in arrival order. Subclasses
 * decide whether tasks carry the submitting thread's TransmittableThreadLocal values.
 */
package com.fr.dp.execute;

import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.PoolThreadFactory;
import com.fr.third.alibaba.ttl.TtlCallable;
import com.fr.third.alibaba.ttl.TtlRunnable;
import com.fr.third.alibaba.ttl.TtlUnwrap;
import com.fr.third.alibaba.ttl.threadpool.TtlExecutors;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BasePool {
    /**
     * Null before start and after shutdownNow; checkExecutorService relies on that to reject
     * tasks.
     */
    private ExecutorService executorService;
    private int coreThreadNums;
    /**
     * Maximum pool size fixed by init; start refuses to build a pool while it is zero or negative,
     * which is also its value when init was never called.
     */
    private int threadNums;
    private String poolPrefix;

    protected BasePool() {
    }

    /**
     * Default sizing is half the processors when there are more than four, else two: 8 processors
     * give 4 threads, 6 give 3, and 4 give 2. Returns this so that start can be chained.
     */
    public BasePool init() {
        // 线程池大小
        int threadNums = Runtime.getRuntime().availableProcessors() > 4 ?
            Runtime.getRuntime().availableProcessors() / 2 : 2;
        init(threadNums);
        return this;
    }

    /**
     * Only records the hook results, so start must follow before any task is accepted; calling it
     * again after start changes the recorded values but not the running executor.
     */
    public BasePool init(int threadNums) {
        this.poolPrefix = getPoolPrefix();
        this.coreThreadNums = getCorePoolSize(threadNums);
        this.threadNums = getMaximumPoolSize(threadNums);
        return this;
    }

    protected abstract String getPoolPrefix();

    protected int getCorePoolSize(int threadNums) {
        return threadNums;
    }

    protected int getMaximumPoolSize(int threadNums) {
        return threadNums;
    }

    /**
     * With the default hooks the core and maximum sizes are equal, so no threads beyond the core
     * size exist for this keep-alive to time out.
     */
    protected long getKeepAliveTime() {
        return 0;
    }

    protected TimeUnit getKeepAliveTimeUnit() {
        return TimeUnit.MILLISECONDS;
    }

    /**
     * Pool threads are built so they do not inherit the submitting thread's inheritable
     * thread-local values. A submitted task's future carries the task's priority, so the queue
     * orders submitted tasks as it orders executed ones.
     */
    private ExecutorService createExecutorService() {
        return new ThreadPoolExecutor(coreThreadNums,
            threadNums, getKeepAliveTime(),
            getKeepAliveTimeUnit(),
            createBlockingQueue(),
            TtlExecutors.getDisableInheritableThreadFactory(new PoolThreadFactory(poolPrefix))) {
            // Overriding both newTaskFor variants makes submit hand the queue a
            // PriorityFutureTask; the original task is passed along so its priority can be read,
            // since a plain FutureTask would hide it.
            @Override
            protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                return new PriorityFutureTask<>(Executors.callable(runnable, value), runnable);
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                return new PriorityFutureTask<>(callable, callable);
            }
        };
    }

    /**
     * The default queue never refuses an offer, so ThreadPoolExecutor adds threads only up to the
     * core size; a larger maximum takes effect only with a queue that can fill.
     */
    protected BlockingQueue<Runnable> createBlockingQueue() {
        return new FIFOPriorityBlockingQueue<>();
    }

    /**
     * When wrapTaskWithTtl is true, the task is wrapped at submission time, so it runs with the
     * TransmittableThreadLocal values the caller had then; the future still reads its priority
     * through the wrapper.
     */
    public Future<?> submit(Runnable task) {
        checkExecutorService();
        if (wrapTaskWithTtl()) {
            return executorService.submit(TtlRunnable.get(task));
        } else {
            return executorService.submit(task);
        }
    }

    public <T> Future<T> submit(Callable<T> task) {
        checkExecutorService();
        if (wrapTaskWithTtl()) {
            return executorService.submit(TtlCallable.get(task));
        } else {
            return executorService.submit(task);
        }
    }

    /**
     * execute bypasses newTaskFor, so the queue receives the task itself, or its TtlRunnable
     * wrapper, and reads the priority from that directly.
     */
    public void execute(Runnable task) {
        checkExecutorService();
        if (wrapTaskWithTtl()) {
            executorService.execute(TtlRunnable.get(task));
        } else {
            executorService.execute(task);
        }
    }

    @Deprecated
    public void shutdown() {
        executorService.shutdown();
    }

    /**
     * Interrupts running workers, drops queued tasks and clears the field, so later submits fail
     * with THREAD_POOL_NOT_START_OR_SHUTDOWN until start is called again; a second call does
     * nothing.
     */
    public void shutdownNow() {
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
    }

    private void checkExecutorService() {
        if (executorService == null) {
            throw FineDPException.asException(CommonErrorCode.THREAD_POOL_NOT_START_OR_SHUTDOWN,
                String.format("thread pool [%s] not start.", poolPrefix));
        }
    }

    /**
     * The size is checked before the prefix, so a pool that was never initialised reports the
     * thread count rather than the null prefix.
     */
    public void start() {
        if (threadNums <= 0) {
            throw FineDPException.asException(CommonErrorCode.THREAD_POOL_START_ERROR,
                String.format("threadNums is [%d].", threadNums));
        }

        if (poolPrefix == null) {
            throw FineDPException.asException(CommonErrorCode.THREAD_POOL_START_ERROR,
                "poolPrefix is null.");
        }

        this.executorService = createExecutorService();
    }

    /**
     * Subclasses return true to make submit and execute capture the caller's
     * TransmittableThreadLocal values; the pool threads themselves never inherit inheritable
     * thread-locals.
     */
    public boolean wrapTaskWithTtl() {
        return false;
    }

    /**
     * A future with the priority of the task it runs, looking through a TTL wrapper; tasks that
     * are not PriorityTask get priority 0.
     */
    private static class PriorityFutureTask<T> extends FutureTask<T> implements PriorityTask {
        /**
         * Copied once at construction, so changing a task's priority after submission does not
         * move it in the queue.
         */
        private final int priority;

        PriorityFutureTask(Callable<T> callable, Object task) {
            super(callable);
            Object origin = TtlUnwrap.unwrap(task);
            this.priority = origin instanceof PriorityTask ? ((PriorityTask) origin).priority() : 0;
        }

        @Override
        public int priority() {
            return priority;
        }
    }

    @Override
    public String toString() {
        return "Pool{" +
            "threadNums=" + threadNums +
            ", poolPrefix='" + poolPrefix + '\'' +
            '}';
    }
}
