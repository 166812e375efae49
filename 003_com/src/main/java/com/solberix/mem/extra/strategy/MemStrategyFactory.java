/*
 * Singleton that holds one GC strategy and one thread strategy and starts or stops them.
 * triggerGcMemStrategy removes any running listener and subscribes a new GcListener to both major
 * and minor GC events. triggerThreadMemStrategy stops the running ThreadMemManagerTask and submits
 * a new one to the strategy executor. The register methods only change what the getters return; a
 * strategy takes effect only when passed to a trigger method.
 */
package com.solberix.mem.extra.strategy;

import com.solberix.mem.extra.common.MemoryCommonExecutors;
import com.solberix.mem.extra.common.ThreadMemManagerTask;
import com.fr.decision.system.monitor.gc.event.GcEvent;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;

/**
 * 注意，GC策略是所有线程全局通用，只能设置一个。thread 策略同时只能启动一个
 */
public enum MemStrategyFactory {
    /**
     * instance
     */
    INSTANCE;

    /**
     * Built when INSTANCE initializes, so DefaultGcMemStrategy's constructor runs on first use of
     * this enum.
     */
    private GcMemStrategy gcMemStrategy = new DefaultGcMemStrategy();
    private ThreadMemStrategy threadMemStrategy = new DefaultThreadMemStrategy();

    private GcListener runningListener;
    private ThreadMemManagerTask runningTask;

    public void triggerGcMemStrategy(GcMemStrategy gcMemStrategy) {
        if (gcMemStrategy == null) {
            throw new IllegalArgumentException("gcMemStrategy null");
        }
        // Removing the old listener first keeps at most one GcListener subscribed from here.
        if (runningListener != null) {
            EventDispatcher.stopListen(runningListener);
        }
        runningListener = new GcListener(gcMemStrategy);
        EventDispatcher.listen(GcEvent.MAJOR_GC, runningListener);
        EventDispatcher.listen(GcEvent.MINOR_GC, runningListener);
        FineLoggerFactory.getLogger().info("trigger gc mem strategy {}", gcMemStrategy.getClass().getName());
    }

    public void stopGcMemStrategy() {
        if (runningListener != null) {
            EventDispatcher.stopListen(runningListener);
            runningListener = null;
            FineLoggerFactory.getLogger().info("stop gc mem strategy");
        }
    }

    public void triggerThreadMemStrategy(ThreadMemStrategy threadMemStrategy) {
        if (threadMemStrategy == null) {
            throw new IllegalArgumentException("threadMemStrategy null");
        }

        // Stopping first keeps at most one task started by this factory.
        stopThreadMemStrategy();
        runningTask = new ThreadMemManagerTask(threadMemStrategy);
        MemoryCommonExecutors.strategyService.submit(runningTask);
        FineLoggerFactory.getLogger().info("trigger thread mem strategy {}", threadMemStrategy.getClass().getName());
    }

    public void stopThreadMemStrategy() {
        if (runningTask != null) {
            runningTask.stop();
            runningTask = null;
            FineLoggerFactory.getLogger().info("stop thread mem strategy");
        }
    }

    /**
     * Has no effect when no thread strategy is running.
     */
    public void triggerThreadMemManage() {
        if (runningTask != null) {
            runningTask.trigger();
        }
    }

    public void registerGcMemStrategy(GcMemStrategy gcMemStrategy) {
        this.gcMemStrategy = gcMemStrategy;
    }

    public void registerThreadMemStrategy(ThreadMemStrategy threadMemStrategy) {
        this.threadMemStrategy = threadMemStrategy;
    }

    public GcMemStrategy getGcMemStrategy() {
        return gcMemStrategy;
    }

    public ThreadMemStrategy getThreadMemStrategy() {
        return threadMemStrategy;
    }
}
