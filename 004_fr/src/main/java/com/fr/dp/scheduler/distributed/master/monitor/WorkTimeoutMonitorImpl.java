/*
 * Tracks work deadlines in a priority queue ordered by timeout time. A daemon thread started in
 * the constructor checks the head about once a second, removes expired events and passes each
 * session to every registered listener. addWork first drops any queued event for the same session,
 * so re-adding a session resets its deadline. Listeners are kept in a copy-on-write set, and queue
 * changes go through two synchronized methods.
 */
package com.fr.dp.scheduler.distributed.master.monitor;

import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.third.guava.base.Objects;
import com.fr.third.springframework.stereotype.Component;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 工作超时监视器
 */
@Component
public class WorkTimeoutMonitorImpl implements WorkTimeoutMonitor {

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(WorkTimeoutMonitorImpl.class.getSimpleName());
    /**
     * Copy-on-write lets the monitor thread iterate a snapshot, so registering or unregistering
     * during a callback does not raise ConcurrentModificationException.
     */
    private final Set<WorkTimeoutListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Because of TimeoutEvent.compareTo the head is always the earliest deadline.
     */
    private final PriorityBlockingQueue<TimeoutEvent> workTimeoutQueue = new PriorityBlockingQueue<>();

    /**
     * Each instance starts its own thread; daemon status keeps it from blocking JVM exit, and the
     * hex hash code tells instances apart by name.
     */
    public WorkTimeoutMonitorImpl() {
        Thread t = new Thread(new TimeoutMonitorRunnable());
        t.setName(String.format("SCHD-WorkTimeoutMonitor-%s", Integer.toHexString(hashCode())));
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void registerTimeoutListener(WorkTimeoutListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterTimeoutListener(WorkTimeoutListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void addWork(WorkSession workSession, long timeoutAt) {
        // Removing first stops a second event for the same session; synchronization keeps removal
        // and insertion from interleaving with another add or remove.
        removeWork(workSession);
        workTimeoutQueue.add(new TimeoutEvent(workSession, timeoutAt));
    }

    @Override
    public synchronized void removeWork(WorkSession workSession) {
        // Matches by session equality and removes every event for it, so a session removed before
        // its deadline never reaches the listeners.
        workTimeoutQueue.removeIf(event -> Objects.equal(workSession, event.workSession));
    }

    class TimeoutMonitorRunnable implements Runnable {

        @Override
        public void run() {
            while (true) {
                if (Thread.interrupted()) {
                    LOG.info("timeout monitor thread interrupted");
                    break;
                }
                try {
                    // 通过队列中的事件判断是否超时
                    TimeoutEvent event;
                    // Drains expired events at the head; when the head is not yet due it sleeps
                    // one second and checks again, so a notification can come up to about a second
                    // late.
                    while ((event = workTimeoutQueue.peek()) != null) {
                        if (event.isTimeoutExceeded()) {
                            // 启动超时机制
                            if (workTimeoutQueue.remove(event)) {
                                for (WorkTimeoutListener listener : listeners) {
                                    try {
                                        listener.onWorkTimeout(event.workSession);
                                    } catch (RuntimeException e) {
                                        LOG.info("timeout listener failed: " + e);
                                    }
                                }
                            }
                        } else {
                            TimeUnit.SECONDS.sleep(1);
                        }
                    }
                    // Reached only when the queue is empty, giving a one-second poll interval.
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    // An interrupt during either sleep ends the loop for good; nothing restarts
                    // the thread.
                    LOG.info("timeout monitor thread interrupted");
                    break;
                }
            }
        }
    }

    /**
     * 工作超时事件
     */
    static class TimeoutEvent implements Comparable<TimeoutEvent> {
        // 超时的目标工作
        private final WorkSession workSession;
        // 超时目标时间戳，以毫秒为单位
        private final long timeoutAt;

        /**
         * @param workSession 超时的目标工作
         * @param timeoutAt   超时时间
         */
        public TimeoutEvent(WorkSession workSession, long timeoutAt) {
            this.workSession = workSession;
            this.timeoutAt = timeoutAt;
        }

        /**
         * Example: deadlines 1000 and 2000 put the 1000 event at the head; equal deadlines compare
         * as 0.
         */
        @Override
        public int compareTo(@NotNull WorkTimeoutMonitorImpl.TimeoutEvent o) {
            // 升序比较
            return Long.compare(this.timeoutAt, o.timeoutAt);
        }

        /**
         * 在当前时间是否大于等于超时目标时间戳
         *
         * @return 是否超时
         */
        public boolean isTimeoutExceeded() {
            // Example: timeoutAt 5000 at current time 5000 counts as exceeded because of >=.
            return System.currentTimeMillis() >= timeoutAt;
        }
    }
}
