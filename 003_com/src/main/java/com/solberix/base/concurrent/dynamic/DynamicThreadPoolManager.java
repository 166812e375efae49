/*
 * Builds fixed-size thread pools whose thread count switches between a high and a low value on a
 * daily schedule. newDynamicFixedThreadPool creates the executor and hands it, with its
 * DynamicThreadProperty, to setDynamicRefreshJob. It then returns the executor wrapped in
 * PrintExceptionExecutorService, while the scheduled jobs keep a reference to the unwrapped
 * executor. All pools share one two-thread scheduler, a listener map keyed by thread name and the
 * alwaysHighPerformance flag. That flag only affects pools created after it is set.
 */
package com.solberix.base.concurrent.dynamic;

import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.base.concurrent.listener.ExecutorChangeListener;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * DynamicThreadPoolManager 涉及两类线程池
 * 一个用来执行待动态管理的任务，并绑定定期刷新事件
 * 另一个用来定期刷新调节动态线程池的线程数
 */
public class DynamicThreadPoolManager {
    public static final int SECONDS_OF_DAY = 86400;

    /**
     * Runs the switch jobs of every dynamic pool; each pool with both delays set adds two jobs
     * here.
     */
    private static final ScheduledExecutorService dynamicRefreshPool = ExecutorServiceFactory.newScheduledThreadPool(2, "dynamic-thread-refresh");

    /**
     * Holds one listener per thread name: registering a second listener under the same name
     * replaces the first, and every pool with that name then notifies it.
     */
    private static final Map<String, ExecutorChangeListener> listenerMap = new ConcurrentHashMap<>();

    private static boolean alwaysHighPerformance = false;

    /**
     * 设置后，新建的动态线程池一直使用高性能线程数，不再定时切换
     */
    public static void setAlwaysHighPerformance(boolean alwaysHighPerformance) {
        DynamicThreadPoolManager.alwaysHighPerformance = alwaysHighPerformance;
    }


    public static ExecutorService newDynamicFixedThreadPool(int nThreads, ThreadFactory threadFactory, DynamicThreadProperty property) {
        // When a property is given, setDynamicRefreshJob replaces this nThreads sizing at once
        // with the high or low size; without a property this stays a plain fixed pool.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(nThreads, nThreads,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                threadFactory);
        if (Objects.nonNull(property)) {
            // Passing null registers no listener.
            setDynamicRefreshJob(threadPoolExecutor, property, null);
        }
        return new ExecutorServiceFactory.PrintExceptionExecutorService(threadPoolExecutor);
    }


    public static ExecutorService newDynamicFixedThreadPool(int nThreads, ThreadFactory threadFactory, DynamicThreadProperty property, ExecutorChangeListener listener) {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(nThreads, nThreads,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                threadFactory);
        if (Objects.nonNull(property)) {
            setDynamicRefreshJob(threadPoolExecutor, property, listener);
        }
        return new ExecutorServiceFactory.PrintExceptionExecutorService(threadPoolExecutor);
    }

    private static void setDynamicRefreshJob(ThreadPoolExecutor threadPoolExecutor, DynamicThreadProperty property, ExecutorChangeListener listener) {
        if (listener != null) {
            listenerMap.put(property.getThreadName(), listener);
        }
        // 如果不想动态变更可以将highTimeDelay设置为-1
        if (property.getHighTimeDelay() == DynamicThreadProperty.DELAY_NULL) {
            setHighPerformance(threadPoolExecutor, property);
            return;
        }
        // lowTimeDelay设置为-1时一直使用低资源率，不动态变更
        if (property.getLowTimeDelay() == DynamicThreadProperty.DELAY_NULL) {
            setLowPerformance(threadPoolExecutor, property);
            return;
        }

        if(alwaysHighPerformance){
            setHighPerformance(threadPoolExecutor,property);
            FineLoggerFactory.getLogger().info("change thread pool {} always HighPerformance corePoolSize: {}", property.getThreadName(), property.getHighPerformanceCoreSize());
            return;
        }

        //判断现在时间是工作时间还是非工作时间
        if (property.isLowTimeNow()) {
            setLowPerformance(threadPoolExecutor, property);
        } else {
            setHighPerformance(threadPoolExecutor, property);
        }
        //设置 高资源率定时执行如果之前执行在非工作状态则执行一次改变为工作状态的线程池个数 并每天执行一次
        dynamicRefreshPool.scheduleAtFixedRate(() -> setHighPerformance(threadPoolExecutor, property),
                property.getHighTimeDelay(),
                SECONDS_OF_DAY, TimeUnit.SECONDS);
        //设置 低资源率定时执行如果之前执行在工作状态则执行一次改变为非工作状态的线程池个数 并每天执行一次
        dynamicRefreshPool.scheduleAtFixedRate(() -> setLowPerformance(threadPoolExecutor, property),
                property.getLowTimeDelay(),
                SECONDS_OF_DAY, TimeUnit.SECONDS);
    }

    private static void setLowPerformance(ThreadPoolExecutor threadPoolExecutor, DynamicThreadProperty property) {
        // Raising the maximum first lets the core reach the target without exceeding it: going
        // from 8/8 to a low size of 2 gives max 8, then core 2, then max 2.
        threadPoolExecutor.setMaximumPoolSize(Math.max(property.getLowPerformanceCoreSize(), threadPoolExecutor.getMaximumPoolSize()));
        threadPoolExecutor.setCorePoolSize(property.getLowPerformanceCoreSize());
        threadPoolExecutor.setMaximumPoolSize(property.getLowPerformanceCoreSize());
        // The listener receives the new size only after both pool sizes are set.
        if (listenerMap.containsKey(property.getThreadName())) {
            listenerMap.get(property.getThreadName()).afterChange(property.getLowPerformanceCoreSize());
        }
        FineLoggerFactory.getLogger().info("change thread pool {} to LowPerformance corePoolSize: {}", property.getThreadName(), property.getLowPerformanceCoreSize());
    }

    private static void setHighPerformance(ThreadPoolExecutor threadPoolExecutor, DynamicThreadProperty property) {
        // Uses the same three steps as setLowPerformance: going from 2/2 to a high size of 8 gives
        // max 8, then core 8, then max 8.
        threadPoolExecutor.setMaximumPoolSize(Math.max(property.getHighPerformanceCoreSize(), threadPoolExecutor.getMaximumPoolSize()));
        threadPoolExecutor.setCorePoolSize(property.getHighPerformanceCoreSize());
        threadPoolExecutor.setMaximumPoolSize(property.getHighPerformanceCoreSize());
        if (listenerMap.containsKey(property.getThreadName())) {
            listenerMap.get(property.getThreadName()).afterChange(property.getHighPerformanceCoreSize());
        }
        FineLoggerFactory.getLogger().info("change thread pool {} to HighPerformance corePoolSize: {}", property.getThreadName(), property.getHighPerformanceCoreSize());
    }
}
