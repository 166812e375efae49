/*
 * Holds the process-wide thread pools used by execution: a shared IO slave pool, a background
 * pool, a scheduled pool and a reusable pool of slave executors. It also builds fixed, cached,
 * single-thread and long-lived-thread executors on request. The singleton INSTANCE is built when
 * the class loads, and its constructor registers each shared pool with SystemExitManager for
 * closing at exit, then marks the manager started. Pools returned by the apply methods belong to
 * the caller, except that getEventExecutors also registers its new pool for exit. Several
 * factories wrap the new executor with the current trace context when an RPC tracing handler is
 * available.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.core.Service;
import com.lorbenex.polars.grpc.trace.RpcTracingHandler;
import com.lorbenex.polars.grpc.trace.RpcTracingHandlerFactory;
import com.lorbenex.polars.io.ThreadResource;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.resource.DynamicResourcePool;
import com.lorbenex.polars.utils.Constants;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutorManager implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExecutorManager.class);
    /**
     * Created eagerly when the class loads, so the pools below start with it.
     */
    public static ExecutorManager INSTANCE = new ExecutorManager();
    /**
     * Core size is the processor count and maximum twice that, with a 1 ms keep-alive and an
     * unbounded queue. The field is set to null at system exit, after which getIOSlaveExecutor
     * fails.
     */
    private SlaveThreadPoolExecutor IOSlaveExecutor = new SlaveThreadPoolExecutor("IO",
            Runtime.getRuntime().availableProcessors(),
            Runtime.getRuntime().availableProcessors() * 2,
            1, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    /**
     * Closed by close(), but only when the manager is in the started state.
     */
    private final Closer closer = Closer.create();

    /**
     * Half the processors, rounded up: 8 cores give (8+1)/2 = 4 threads and 1 core gives 1. The
     * threads are daemon threads at minimum priority.
     */
    private final ExecutorService backgroundExecutors = Executors.newFixedThreadPool(
            (Runtime.getRuntime().availableProcessors() + 1) / 2,
            new DefaultThreadFactory("background-task-pool", Thread.MIN_PRIORITY, true));

    /**
     * 16 daemon threads at minimum priority; this pool also runs the slave pool's periodic
     * cleanup.
     */
    private final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(16,
            new DefaultThreadFactory("scheduled-task-pool", Thread.MIN_PRIORITY, true)
    );

    /**
     * Reuses slave executors up to Constants.SLAVE_THEAD_SIZE; its cleanup runs on the scheduled
     * pool, first after 60000 ms.
     */
    private final SlaveThreadResourcePool slaveThreadResourcePool = new SlaveThreadResourcePool(
            DynamicResourcePool.Options.defaultOptions().setGcExecutor(scheduledExecutorService).setInitialDelayMs(60000)
            , Constants.SLAVE_THEAD_SIZE);

    /**
     * volatile, so start and close called on different threads see the current flag.
     */
    private volatile boolean start = false;

    ExecutorManager() {
        // Each shared pool is registered for closing at system exit; the IO pool's hook also
        // clears its field.
        SystemExitManager.systemClose(() -> {
            Utils.closeExecutorService(scheduledExecutorService);
        });
        SystemExitManager.systemClose(slaveThreadResourcePool);
        SystemExitManager.systemClose(() -> {
                    Utils.closeExecutorService(backgroundExecutors);
                }
        );
        SystemExitManager.systemClose(() -> {
            Utils.closeExecutorService(IOSlaveExecutor);
            IOSlaveExecutor = null;
        });
        // Leaves the manager in the started state, so a later close runs the closer.
        start();
    }

    public void start0() {

    }


    public ExecutorService getBackgroundExecutor() {
        return backgroundExecutors;
    }

    /**
     * Builds a new pool on every call rather than reusing one: 2 core threads, up to twice the
     * processors, 60 s keep-alive, unbounded queue, and daemon threads at maximum priority. Each
     * pool is registered for closing at system exit.
     */
    public ThreadPoolExecutor getEventExecutors() {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(2, Runtime.getRuntime().
                availableProcessors() * 2,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new DefaultThreadFactory("bus", Thread.MAX_PRIORITY, true));
        SystemExitManager.systemClose(() -> {
            Utils.closeExecutorService(threadPoolExecutor);
        });
        return threadPoolExecutor;
    }

    /**
     * Fixed size: core and maximum both equal threadSize, zero keep-alive, unbounded queue, and
     * threads named after the pool.
     */
    public PolarsThreadPoolExecutor applyFixed(String name, int threadSize) {
        return applyFixed(name, threadSize, threadSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new DefaultThreadFactory(name));

    }

    public PolarsThreadPoolExecutor applyFixed(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                               TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        return applyFixed(name, corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new DefaultThreadFactory(name));
    }

    public PolarsThreadPoolExecutor applyFixed(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                               TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        return new PolarsThreadPoolExecutor(name, corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    /**
     * With tracing configured, the cached pool is wrapped by the current trace context's executor
     * service so submitted tasks keep the caller's trace context; otherwise it is a plain cached
     * pool. Either way its threads are non-daemon.
     */
    public ExecutorService applyCacheThreadPool(String name) {
        Optional<RpcTracingHandler> rpcTracingHandler = RpcTracingHandlerFactory.getRpcTracingHandler();
        if (rpcTracingHandler.isPresent()) {
            return rpcTracingHandler.get().getRpcTracing().tracing().currentTraceContext().executorService(Executors.newCachedThreadPool(
                    new DefaultThreadFactory(name, Thread.NORM_PRIORITY,
                            false)));
        } else {
            return Executors.newCachedThreadPool(new DefaultThreadFactory(name, Thread.NORM_PRIORITY, false));
        }
    }

    public ScheduledExecutorService getScheduledExecutorService() {
        return scheduledExecutorService;
    }

    public SlaveThreadPoolExecutor getIOSlaveExecutor() {
        return Preconditions.checkNotNull(IOSlaveExecutor, "The IOSlaveExecutor value is null,restart the executor manager firstly");
    }


    /**
     * Starts the daemon thread at once, named after the service, and registers it with the given
     * closer, which then owns it.
     */
    public ThreadResource applyLongLiveThread(Service service, Runnable runnable,Closer theCloser) {
        Thread thread = new Thread(runnable);
        thread.setName("polars_long_live_" + service.name());
        thread.setDaemon(true);
        thread.start();
        return theCloser.register(new ThreadResource(thread));
    }

    /**
     * Backed by a single-thread scheduled executor but returned as an ExecutorService, and
     * trace-wrapped the same way as applyCacheThreadPool.
     */
    public ExecutorService applySingle(String poolName) {
        Optional<RpcTracingHandler> rpcTracingHandler = RpcTracingHandlerFactory.getRpcTracingHandler();
        if (rpcTracingHandler.isPresent()) {
            return rpcTracingHandler.get().getRpcTracing().tracing().currentTraceContext().executorService(
                    Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory(poolName)));
        } else {
            return Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory(poolName));
        }
    }

    /**
     * Same as applySingle, but with daemon threads at minimum priority.
     */
    public ExecutorService applySingleDaemon(String name) {
        Optional<RpcTracingHandler> rpcTracingHandler = RpcTracingHandlerFactory.getRpcTracingHandler();
        if (rpcTracingHandler.isPresent()) {
            return rpcTracingHandler.get().getRpcTracing().tracing().currentTraceContext()
                    .executorService(Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory(name, Thread.MIN_PRIORITY, true)));
        } else {
            return Executors.newSingleThreadScheduledExecutor(new DefaultThreadFactory(name, Thread.MIN_PRIORITY, true));
        }
    }

    /**
     * 申请私有线程，动态回收池
     */
    public SlaveThreadPoolExecutor applySlaverExecutor(String taskName) throws IOException {
        Preconditions.checkNotNull(taskName, "Task name can't be null");
        // The acquired executor is labelled with the task name and must be handed back through
        // releaseSlaverExecutor so the pool can reuse it.
        SlaveThreadPoolExecutor acquire = slaveThreadResourcePool.acquire();
        acquire.setTaskName(taskName);
        return acquire;
    }

    public void releaseSlaverExecutor(SlaveThreadPoolExecutor slave) throws IOException {
        slaveThreadResourcePool.release(slave);
    }

    public void start() {
        if (!start) {
            start = true;
            start0();
        }
    }

    @Override
    public void close() throws IOException {
        // Only the first close after start closes the closer; later calls do nothing.
        if (start) {
            start = false;
            closer.close();
        }
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
