/*
 * Creates thread pools, schedulers, fork-join pools and bare threads, and records each one in a
 * registry keyed by group id so they can later be shut down or interrupted together. Every factory
 * method except the one-argument unconfigurable wrappers passes its result through executorCreated
 * or threadCreated, which map a blank group id to OTHER_GROUP before storing. The shutdown methods
 * copy the registry, stop each entry while logging and skipping failures, then drop the group or
 * everything. Pools that unregister themselves on shutdown, such as FineForkJoinPool, call back
 * into removeFromTraceMap. The callable helpers only delegate to Executors and record nothing.
 */
package com.fr.concurrent;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.guava.collect.ArrayListMultimap;
import com.fr.third.guava.collect.ListMultimap;
import com.fr.third.guava.collect.Multimap;
import com.fr.third.guava.collect.Multimaps;

import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * FineReport 中使用 Executors 由该类创建
 */
public class FineExecutors {
    /**
     * Key for every executor or thread registered with a blank group id; FineForkJoinPool applies
     * the same fallback so its self-removal finds the entry.
     */
    public static final String OTHER_GROUP = "other_group";
    /**
     * Backing store, reached only through EXECUTORS so access stays synchronized.
     * ArrayListMultimap keeps insertion order per group and stores a second entry if the same
     * executor is registered twice.
     */
    private static final ListMultimap<String, ExecutorService> EXECUTOR_MAP = ArrayListMultimap.create();
    /**
     * Each single call locks the multimap, but iterating one of its views is not covered by that
     * lock, which is why the shutdown methods copy values into a list before looping.
     */
    private static final Multimap<String, ExecutorService> EXECUTORS = Multimaps.synchronizedMultimap(EXECUTOR_MAP);

    /**
     * Same registry for bare threads; entries leave only through the shutdown methods, whether or
     * not the thread ever ran.
     */
    private static final ListMultimap<String, Thread> THREADS_MAP = ArrayListMultimap.create();
    private static final Multimap<String, Thread> THREADS = Multimaps.synchronizedMultimap(THREADS_MAP);

    /**
     * Counts registrations across all groups, so an executor registered twice counts twice.
     */
    public static int getExecutorsSize() {
        return EXECUTORS.size();
    }

    /**
     * Guava returns an empty view for an unknown group, so this yields 0 rather than failing. The
     * id is matched as given, so executors registered with a blank id are counted only under
     * OTHER_GROUP.
     */
    public static int getExecutorsSize(String groupId) {
        return EXECUTORS.get(groupId).size();
    }

    public static int getThreadsSize() {
        return THREADS.size();
    }

    /**
     * Same as-given lookup as the executor count.
     */
    public static int getThreadsSize(String groupId) {
        return THREADS.get(groupId).size();
    }

    /**
     * Registers with no group, which places the executor under OTHER_GROUP.
     */
    private static <T extends ExecutorService> T executorCreated(T executorService) {
        return executorCreated(null, executorService);
    }

    /**
     * Maps an id that StringUtils.isBlank accepts to OTHER_GROUP, stores the executor and returns
     * the same instance with its own static type, so callers can hand it back directly as a
     * ScheduledExecutorService or ForkJoinPool.
     */
    private static <T extends ExecutorService> T executorCreated(String groupId, T executorService) {
        if (StringUtils.isBlank(groupId)) {
            groupId = OTHER_GROUP;
        }
        EXECUTORS.put(groupId, executorService);
        return executorService;
    }

    private static <T extends Thread> T threadCreated(T thread) {
        return threadCreated(null, thread);
    }

    /**
     * Same normalization for threads; the thread is recorded here but not started.
     */
    private static <T extends Thread> T threadCreated(String groupId, T thread) {
        if (StringUtils.isBlank(groupId)) {
            groupId = OTHER_GROUP;
        }
        THREADS.put(groupId, thread);
        return thread;
    }

    /**
     * 固定线程数的线程池
     *
     * @param nThreads 线程数
     */
    public static ExecutorService newFixedThreadPool(int nThreads) {
        // Uses a NamedThreadFactory built from FineExecutors.class and registers under
        // OTHER_GROUP.
        return newFixedThreadPool(nThreads, new NamedThreadFactory(FineExecutors.class));
    }

    /**
     * 固定线程数的线程池
     * 推荐 <code>newFixedThreadPool(int nThreads, ThreadFactory factory, String groupId)</code>
     *
     * @param nThreads      线程数
     * @param threadFactory 创建线程工厂
     */
    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        // The creator gets a null group and the pool is registered under OTHER_GROUP, so
        // shutdown(OTHER_GROUP) stops it together with every other ungrouped executor.
        return executorCreated(FineThreadPoolCreator.newFixedThreadPool(nThreads, threadFactory, null));
    }

    /**
     * 固定线程数的线程池
     *
     * @param nThreads      线程数
     * @param threadFactory 创建线程工厂
     */
    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory, String groupId) {
        // The same groupId goes to the creator and, after the blank-to-OTHER_GROUP mapping, to the
        // registry key.
        return executorCreated(groupId, FineThreadPoolCreator.newFixedThreadPool(nThreads, threadFactory, groupId));
    }

    /**
     * 单线程池
     */
    public static ExecutorService newSingleThreadExecutor() {
        return newSingleThreadExecutor(new NamedThreadFactory(FineExecutors.class));
    }

    /**
     * 单线程池
     * 推荐 <code>newSingleThreadExecutor(ThreadFactory threadFactory, String groupId)</code>
     */
    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        // The platform executor is wrapped in FineExecutorService before registering, so the
        // registry and the caller both hold the wrapper, and the shutdown methods act on that
        // wrapper.
        return executorCreated(new FineExecutorService(Executors.newSingleThreadExecutor(threadFactory)));
    }

    /**
     * 单线程池
     */
    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, String groupId) {
        return executorCreated(groupId, new FineExecutorService(Executors.newSingleThreadExecutor(threadFactory), groupId));
    }

    /**
     * 无限大的线程池
     */
    public static ExecutorService newCachedThreadPool() {
        return newCachedThreadPool(new NamedThreadFactory(FineExecutors.class));
    }

    /**
     * 无限大的线程池
     * 推荐 <code>newCachedThreadPool(ThreadFactory threadFactory, java.lang.String groupId)</code>
     */
    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        return executorCreated(FineThreadPoolCreator.newCachedThreadPool(threadFactory, null));
    }

    /**
     * 无限大的线程池
     */
    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory, java.lang.String groupId) {
        return executorCreated(groupId, FineThreadPoolCreator.newCachedThreadPool(threadFactory, groupId));
    }

    /**
     * 单线程定时器
     */
    public static ScheduledExecutorService newSingleThreadScheduledExecutor() {
        return newSingleThreadScheduledExecutor(new NamedThreadFactory(FineExecutors.class));
    }

    /**
     * 单线程定时器
     * 推荐 <code>newSingleThreadScheduledExecutor(ThreadFactory threadFactory, String groupId)</code>
     */
    public static ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory) {
        // Wrapped in FineScheduledExecutorService so the schedule calls reach the inner scheduler
        // while the returned object is the one the registry tracks.
        return executorCreated(new FineScheduledExecutorService(Executors.newSingleThreadScheduledExecutor(threadFactory)));
    }

    /**
     * 单线程定时器
     */
    public static ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory, String groupId) {
        return executorCreated(groupId, new FineScheduledExecutorService(Executors.newSingleThreadScheduledExecutor(threadFactory), groupId));
    }

    /**
     * 固定线程容量的线程池定时器
     *
     * @param corePoolSize 线程池数量
     */
    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        return newScheduledThreadPool(corePoolSize, new NamedThreadFactory(FineExecutors.class));
    }

    /**
     * 固定线程容量的线程池定时器
     * 推荐 <code>newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory, String groupId)</code>
     *
     * @param corePoolSize  线程池数量
     * @param threadFactory 线程生产工厂
     */
    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory) {
        return executorCreated(FineThreadPoolCreator.newScheduledThreadPool(corePoolSize, threadFactory, null));
    }

    /**
     * 固定线程容量的线程池定时器
     *
     * @param corePoolSize  线程池数量
     * @param threadFactory 线程生产工厂
     * @param groupId       线程分组ID,用于统一管理
     */
    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory, String groupId) {
        return executorCreated(groupId, FineThreadPoolCreator.newScheduledThreadPool(corePoolSize, threadFactory, groupId));
    }

    /**
     * 自定线程池 <p/>
     * 在线程数小于corePoolSize时，会创建线程
     * 在线程数量大于corePoolSize且存在空余线程时，将任务分配给空余线程
     * 在线程数量大于corePoolSize且不存在空余线程且队列容量未满，将任务存放入等待队列中
     * 在线程数量大于corePoolSize且不存在空余线程且队列容量已满，任务将被拒绝，进入拒绝流程
     * 在拒绝流程中，如果线程数量小于maximumPoolSize，会创建线程分配任务
     * 在拒绝流程中，如果线程数量大于等于maximumPoolSize，会使用defaultHandler处理任务
     *
     * @param corePoolSize    最小线程数量
     * @param maximumPoolSize 最大线程数量
     * @param keepAliveTime   非核心线程的存活时间
     * @param unit            存活时间单位
     * @param workQueue       缓存任务的集合队列
     * @param threadFactory   线程生成工厂
     */
    public static ExecutorService newThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                                        BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        // Built directly as FineThreadPoolExecutor rather than through FineThreadPoolCreator; no
        // handler is passed, so the rejection behaviour is whatever that constructor chooses.
        // Registered under OTHER_GROUP.
        return executorCreated(new FineThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, null));
    }

    /**
     * 自定线程池 <p/>
     * 在线程数小于corePoolSize时，会创建线程
     * 在线程数量大于corePoolSize且存在空余线程时，将任务分配给空余线程
     * 在线程数量大于corePoolSize且不存在空余线程且队列容量未满，将任务存放入等待队列中
     * 在线程数量大于corePoolSize且不存在空余线程且队列容量已满，任务将被拒绝，进入拒绝流程
     * 在拒绝流程中，如果线程数量小于maximumPoolSize，会创建线程分配任务
     * 在拒绝流程中，如果线程数量大于等于maximumPoolSize，会使用handler处理任务
     *
     * @param corePoolSize    最小线程数量
     * @param maximumPoolSize 最大线程数量
     * @param keepAliveTime   非核心线程的存活时间
     * @param unit            存活时间单位
     * @param workQueue       缓存任务的集合队列
     * @param threadFactory   线程生成工厂
     * @param handler         拒绝策略
     */
    public static ExecutorService newThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                                        BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        // Takes a handler but still no group, so it also lands under OTHER_GROUP.
        return executorCreated(new FineThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler, null));
    }

    /**
     * 自定线程池 <p/>
     * 在线程数小于corePoolSize时，会创建线程
     * 在线程数量大于corePoolSize且存在空余线程时，将任务分配给空余线程
     * 在线程数量大于corePoolSize且不存在空余线程且队列容量未满，将任务存放入等待队列中
     * 在线程数量大于corePoolSize且不存在空余线程且队列容量已满，任务将被拒绝，进入拒绝流程
     * 在拒绝流程中，如果线程数量小于maximumPoolSize，会创建线程分配任务
     * 在拒绝流程中，如果线程数量大于等于maximumPoolSize，会使用defaultHandler处理任务
     *
     * @param corePoolSize    最小线程数量
     * @param maximumPoolSize 最大线程数量
     * @param keepAliveTime   非核心线程的存活时间
     * @param unit            存活时间单位
     * @param workQueue       缓存任务的集合队列
     * @param threadFactory   线程生成工厂
     * @param groupId         线程分组ID,用于统一管理
     */
    public static ExecutorService newThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                                        BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, String groupId) {
        return executorCreated(groupId, new FineThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, groupId));
    }

    public static ForkJoinPool newForkJoinPool(String groupId) {
        // FineForkJoinPool removes itself from the registry in shutdown and shutdownNow using the
        // same blank-id rule, so its entry disappears even when it is stopped outside these
        // methods.
        return executorCreated(groupId, new FineForkJoinPool(groupId));
    }

    public static ForkJoinPool newForkJoinPool(
            int parallelism,
            ForkJoinPool.ForkJoinWorkerThreadFactory factory,
            Thread.UncaughtExceptionHandler handler,
            boolean asyncMode, String groupId) {
        return executorCreated(groupId, new FineForkJoinPool(parallelism, factory, handler, asyncMode, groupId));
    }

    /**
     * 生成线程
     *
     * @param runnable 执行任务
     */
    public static Thread newThread(Runnable runnable) {
        // The factory is built from the runnable's class, so a null runnable throws
        // NullPointerException before anything is registered. The returned thread is not started.
        return threadCreated(new NamedThreadFactory(runnable.getClass()).newThread(runnable));
    }

    /**
     * 生成线程
     *
     * @param runnable   执行任务
     * @param threadName 线程名
     */
    public static Thread newThread(Runnable runnable, String threadName) {
        return threadCreated(new NamedThreadFactory(threadName).newThread(runnable));
    }

    public static Thread newThread(Runnable runnable, String threadName, String groupId) {
        // Only the variant that records the thread under the caller's group; the two shorter forms
        // use OTHER_GROUP.
        return threadCreated(groupId, new NamedThreadFactory(threadName).newThread(runnable));
    }

    /**
     * 生成线程
     * 推荐 <code>newThread(Runnable runnable, String threadName, String groupId)</code>
     *
     * @param group      线程组
     * @param runnable   执行任务
     * @param threadName 线程名
     * @param stackSize  栈大小
     */
    public static Thread newThread(ThreadGroup group, Runnable runnable, String threadName, long stackSize) {
        // Uses NamedThreadFactory's static helper, which takes the ThreadGroup and stack size
        // directly; registered under OTHER_GROUP.
        return threadCreated(NamedThreadFactory.newThread(group, runnable, threadName, stackSize));
    }

    /**
     * 生成线程
     *
     * @param group      线程组
     * @param runnable   执行任务
     * @param threadName 线程名
     * @param stackSize  栈大小
     */
    public static Thread newThread(ThreadGroup group, Runnable runnable, String threadName, long stackSize, String groupId) {
        return threadCreated(groupId, NamedThreadFactory.newThread(group, runnable, threadName, stackSize));
    }

    /**
     * 关闭所有执行器
     */
    public static synchronized void shutdownAll() {
        // The copy keeps iteration valid because shutdown on a FineForkJoinPool calls
        // removeFromTraceMap and changes EXECUTORS while this loop runs. The class-level lock only
        // orders the four shutdown methods against each other; registrations take the multimap's
        // own lock.
        List<ExecutorService> executorServiceList = new ArrayList<>(EXECUTORS.values());
        for (ExecutorService executorService : executorServiceList) {
            try {
                // The isShutdown check skips pools already stopped, and the catch logs a failure
                // on one executor and moves on so the rest are still shut down.
                if (!executorService.isShutdown()) {
                    executorService.shutdown();
                }
            } catch (Exception exception) {
                FineLoggerFactory.getLogger().error(exception.getMessage(), exception);
            }
        }
        // Cleared after the loop, so entries that removed themselves and those that did not are
        // both gone. shutdown does not wait for running tasks to finish.
        EXECUTORS.clear();
        // Threads are only interrupted, never joined; a thread that ignores interrupts keeps
        // running after its entry is cleared.
        for (Thread thread : new ArrayList<>(THREADS.values())) {
            try {
                thread.interrupt();
            } catch (Exception exception) {
                FineLoggerFactory.getLogger().error(exception.getMessage(), exception);
            }
        }
        THREADS.clear();
    }

    /**
     * 关闭指定分组的执行器
     */
    public static synchronized void shutdown(String groupId) {
        // The id is used as given, without the blank mapping, so ungrouped executors are reached
        // with OTHER_GROUP. The returned collection is a live view and is copied before the loop
        // because shutdown can remove entries from it.
        Collection<ExecutorService> executorServices = EXECUTORS.get(groupId);
        if (executorServices != null) {
            List<ExecutorService> executorServiceList = new ArrayList<>(executorServices);
            for (ExecutorService executorService : executorServiceList) {
                try {
                    if (!executorService.isShutdown()) {
                        executorService.shutdown();
                    }
                } catch (Exception exception) {
                    FineLoggerFactory.getLogger().error(exception.getMessage(), exception);
                }
            }
            // Drops whatever entries remain for the group after the loop.
            EXECUTORS.removeAll(groupId);
        }
        // The group's threads are interrupted even when it had no executors.
        for (Thread thread : new ArrayList<>(THREADS.get(groupId))) {
            try {
                thread.interrupt();
            } catch (Exception exception) {
                FineLoggerFactory.getLogger().error(exception.getMessage(), exception);
            }
        }
        THREADS.removeAll(groupId);
    }

    /**
     * 极速关闭所有执行器
     */
    public static synchronized void shutdownAllNow() {
        // Like shutdownAll but calls shutdownNow, which attempts to stop running tasks and returns
        // the tasks that never started; that list is discarded, so those tasks never run.
        List<ExecutorService> executorServiceList = new ArrayList<>(EXECUTORS.values());
        for (ExecutorService executorService : executorServiceList) {
            try {
                if (!executorService.isShutdown()) {
                    executorService.shutdownNow();
                }
            } catch (Exception exception) {
                FineLoggerFactory.getLogger().error(exception.getMessage(), exception);
            }
        }
        EXECUTORS.clear();
        for (Thread thread : new ArrayList<>(THREADS.values())) {
            try {
                thread.interrupt();
            } catch (Exception exception) {
                FineLoggerFactory.getLogger().error(exception.getMessage(), exception);
            }
        }
        THREADS.clear();
    }

    /**
     * 极速关闭指定分组的执行器
     */
    public static synchronized void shutdownNow(String groupId) {
        // Group-scoped form of shutdownAllNow, with the same as-given key lookup as
        // shutdown(String).
        Collection<ExecutorService> executorServices = EXECUTORS.get(groupId);
        if (null != executorServices) {
            List<ExecutorService> executorServiceList = new ArrayList<>(executorServices);
            for (ExecutorService executorService : executorServiceList) {
                try {
                    if (!executorService.isShutdown()) {
                        executorService.shutdownNow();
                    }
                } catch (Exception exception) {
                    FineLoggerFactory.getLogger().error(exception.getMessage(), exception);
                }
            }
            EXECUTORS.removeAll(groupId);
        }
        for (Thread thread : new ArrayList<>(THREADS.get(groupId))) {
            try {
                thread.interrupt();
            } catch (Exception exception) {
                FineLoggerFactory.getLogger().error(exception.getMessage(), exception);
            }
        }
        THREADS.removeAll(groupId);
    }

    /**
     * 非自定义线程池
     */
    public static ExecutorService unconfigurableExecutorService(ExecutorService executorService) {
        // Returns the platform view without registering it, so no shutdown method here ever
        // reaches it.
        return Executors.unconfigurableExecutorService(executorService);
    }

    /**
     * 非自定义线程池
     */
    public static ExecutorService unconfigurableExecutorService(ExecutorService executorService, String groupId) {
        // The restricted view is wrapped and registered; shutting the wrapper down reaches the
        // given executor through the view, which still forwards shutdown.
        return executorCreated(groupId, new FineExecutorService(Executors.unconfigurableExecutorService(executorService)));
    }

    /**
     * 非自定义线程池
     */
    public static ScheduledExecutorService unconfigurableScheduledExecutorService(ScheduledExecutorService executorService) {
        return Executors.unconfigurableScheduledExecutorService(executorService);
    }

    /**
     * 非自定义线程池
     */
    public static ScheduledExecutorService unconfigurableScheduledExecutorService(ScheduledExecutorService executorService, String groupId) {
        // Same as the grouped unconfigurableExecutorService, for schedulers.
        return executorCreated(groupId, new FineScheduledExecutorService(Executors.unconfigurableScheduledExecutorService(executorService)));
    }

    /**
     * Callable
     *
     * @param runnable 接口{@link java.lang.Runnable}
     * @param result   返回结果
     */
    public static <T> Callable<T> callable(Runnable runnable, T result) {
        // This and the following callable helpers pass straight to Executors; nothing is
        // registered and no group applies.
        return Executors.callable(runnable, result);
    }

    public static Callable<Object> callable(Runnable runnable) {
        return Executors.callable(runnable);
    }

    public static Callable<Object> callable(PrivilegedAction<?> action) {
        return Executors.callable(action);
    }

    public static Callable<Object> callable(PrivilegedExceptionAction<?> action) {
        return Executors.callable(action);
    }

    public static <T> Callable<T> privilegedCallable(Callable<T> callable) {
        return Executors.privilegedCallable(callable);
    }

    public static <T> Callable<T> privilegedCallableUsingCurrentClassLoader(Callable<T> callable) {
        return Executors.privilegedCallableUsingCurrentClassLoader(callable);
    }

    /**
     * Holds only static members, so instances are not allowed.
     */
    private FineExecutors() {
    }

    /**
     * 从追踪表中移除指定分组下的执行器
     */
    protected static void removeFromTraceMap(String groupId, ExecutorService service) {
        // Removes one occurrence of this executor under the given key and does nothing when it is
        // absent, so a repeated shutdown on an already removed pool has no effect. The key must
        // match the registered one, which is why callers map blank ids the same way.
        EXECUTORS.remove(groupId, service);
    }
}
