/*
 * Runs the matching per-state handler for each schedule state change, fall-over check and work
 * timeout that the state repository and timeout monitor report. Listener callbacks put events on a
 * shared queue. One event-loop thread drains that queue and routes each event into one of several
 * bounded channels, and each channel is served by its own handler thread. Events with equal
 * grouping keys go to the channel that currently holds that key, so they run one at a time in
 * arrival order. A separate idle thread calls the repository's idle hook every 100 ms, taking
 * turns with the event loop through a shared lock, and stop relies on the threads that start
 * creates.
 */
package com.fr.dp.scheduler.distributed.master;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleTerminalException;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.master.event.ScheduleEventHandler;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContextImpl;
import com.fr.dp.scheduler.distributed.master.helper.ScheduleStateHandlerGrouper;
import com.fr.dp.scheduler.distributed.master.listener.ScheduleEventListener;
import com.fr.dp.scheduler.distributed.master.monitor.WorkTimeoutListener;
import com.fr.dp.scheduler.distributed.master.monitor.WorkTimeoutMonitor;
import com.fr.dp.scheduler.distributed.master.state.WorkStateListener;
import com.fr.dp.scheduler.distributed.master.state.WorkStateRepository;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 调度器核心组件
 *
 */
@Service
@SuppressWarnings("WeakerAccess")
public class WorkSchedulerImpl implements WorkScheduler, WorkStateListener, WorkTimeoutListener, Runnable {

    /**
     * Looked up first as an environment variable and then as a system property to size the handler
     * thread pool.
     */
    private static final String ENV_EVENT_HANDLER_THREADS = "ENV_EVENT_HANDLER_THREADS";

    @Autowired
    private WorkStateRepository stateRepository;

    /**
     * Each listener is told before and after every handler run; a listener that throws is logged
     * and does not stop the other listeners or the handler.
     */
    @Autowired
    private List<ScheduleEventListener> listeners = new ArrayList<>();

    @Autowired
    private WorkTimeoutMonitor timeoutMonitor;

    /**
     * Turns workId, executeId and state into the key that selects a channel; the default grouper
     * stays in place when no bean is supplied.
     */
    @Autowired(required = false)
    private ScheduleStateHandlerGrouper stateHandlerGrouper = ScheduleStateHandlerGrouper.DEFAULT;

    private static final ScheduleLogger LOG = ScheduleLogger.withMaster(WorkSchedulerImpl.class.getSimpleName());

    /**
     * Keyed by the state name each handler accepts and filled once in the constructor.
     */
    private final Map<String, ScheduleEventHandler> scheduleEventHandlerMap = new ConcurrentHashMap<>();

    /**
     * Parallel to eventChannels: the thread at index i serves only the channel at index i.
     */
    private Thread[] eventHandlerThreads;

    private EventChannel[] eventChannels;

    /**
     * Shared by every channel and maps an event key to the channel that currently owns it, so
     * later events with that key follow the owner.
     */
    private final Map<String, EventChannel> eventChannelMap = new ConcurrentHashMap<>();

    private Thread eventLoopThread;

    private Thread scheduleIdleDispatcherThread;

    /**
     * Unbounded, so listener callbacks never block; only the event-loop thread takes from it.
     */
    private final BlockingDeque<Event> eventQueue = new LinkedBlockingDeque<>();

    /**
     * Held by the event loop for a whole burst of dispatching and by the idle dispatcher for each
     * idle call, so the two never overlap.
     */
    private final Lock eventLoopBusyLock = new ReentrantLock();


    @Autowired
    public WorkSchedulerImpl(List<ScheduleEventHandler> scheduleEventHandlerList) {
        for (ScheduleEventHandler handler : scheduleEventHandlerList) {
            // compute keeps the first handler seen for a state; for example, if two handlers
            // accept the same state, the second is logged and ignored.
            scheduleEventHandlerMap.compute(handler.acceptState(), (k, v) -> {
                if (v != null) {
                    LOG.error("duplicate event handler for schedule state {}, using first one {}.", k, v);
                    return v;
                }
                return handler;
            });
        }
    }

    @Override
    public void start() {
        // Clamps the count to the range 4..100; for example, 2 processors with no setting gives 4,
        // a setting of 500 gives 100, and a negative setting gives 4.
        int eventHandlerNum = Math.min(Math.max(4, getEventHandlerThreads()), 100);
        this.eventHandlerThreads = new Thread[eventHandlerNum];
        this.eventChannels = new EventChannel[eventHandlerNum];

        for (int i = 0; i < eventHandlerNum; i++) {
            EventChannel c = new EventChannel(eventChannelMap);
            Thread t = new Thread(() -> handleEvent(c));
            t.setName(String.format("SCHD-Master-WorkScheduler-EventHandler-%s-[%d]", Integer.toHexString(hashCode()), i));
            t.setDaemon(true);
            t.start();
            eventHandlerThreads[i] = t;
            eventChannels[i] = c;
        }

        eventLoopThread = new Thread(this);
        eventLoopThread.setName(String.format("SCHD-Master-WorkScheduler-%s", Integer.toHexString(hashCode())));
        eventLoopThread.setDaemon(true);
        eventLoopThread.start();

        scheduleIdleDispatcherThread = new Thread(new ScheduleIdleDispatcher());
        scheduleIdleDispatcherThread.setName(String.format("SCHD-Master-WorkScheduler-ScheduleIdleDispatch-%s", Integer.toHexString(hashCode())));
        scheduleIdleDispatcherThread.setDaemon(true);
        scheduleIdleDispatcherThread.start();

        stateRepository.registerListener(this);
        timeoutMonitor.registerTimeoutListener(this);
        LOG.debug("started");
    }

    @Override
    public void stop() {
        // Threads are interrupted but not joined, so stop can return while a handler thread is
        // still finishing its current event; events still waiting in the shared queue are
        // discarded.
        eventLoopThread.interrupt();
        for (Thread eventHandleThread : eventHandlerThreads) {
            eventHandleThread.interrupt();
        }
        scheduleIdleDispatcherThread.interrupt();
        eventQueue.clear();
        timeoutMonitor.unregisterTimeoutListener(this);
        stateRepository.unregisterListener(this);
        LOG.debug("stopped");
    }

    @Override
    public void onScheduleStateUpdated(String workId, String executeId, ScheduleState state) {
        LOG.debug("on state {} received with workId {} executeId {}", state, workId, executeId);
        // Offering to the unbounded deque always succeeds, so the repository's calling thread is
        // never held up.
        eventQueue.offer(new Event(workId, executeId, state));
    }

    @Override
    public void onScheduleStateFallOver(String workId, String executeId, ScheduleState state) {
        LOG.debug("on fall over check {} received with workId {} executeId {}", state, workId, executeId);
        // The true flag makes handleEvent0 call checkOrFallOver instead of handle.
        eventQueue.offer(new Event(workId, executeId, state, true));
    }

    @Override
    public void run() {
        // Used only by this thread, so its plain fields need no synchronization.
        SchedulerPerfRecorder rec = new SchedulerPerfRecorder();
        //noinspection InfiniteLoopStatement
        while (true) {
            if (Thread.interrupted()) {
                LOG.info("interrupted");
                return;
            }
            try {
                rec.newRound();
                // Blocks until one event exists, then under the lock also drains everything queued
                // meanwhile, so the idle dispatcher only runs between bursts.
                Event event = eventQueue.take();
                // If the idle dispatcher is inside its idle call, the loop waits here until that
                // call finishes.
                eventLoopBusyLock.lockInterruptibly();
                try {
                    rec.startEvent(event);
                    dispatchEvent(event);
                    rec.endEvent();
                    while ((event = eventQueue.poll()) != null) {
                        rec.startEvent(event);
                        dispatchEvent(event);
                        rec.endEvent();
                    }
                } catch (InterruptedException e) {
                    // Rethrown so the outer catch ends the loop; any other failure is logged, the
                    // lock is released, and events left in the queue are taken in the next round.
                    throw e;
                } catch (Throwable e) {
                    LOG.error(e, "event dispatch error");
                } finally {
                    eventLoopBusyLock.unlock();
                }
            } catch (InterruptedException e) {
                LOG.info("interrupted");
                return;
            }
        }
    }


    @Override
    public void onWorkTimeout(WorkSession workSession) {
        LOG.info("work {} timeout, killing", workSession);
        // The extra configuration marks the pushed terminate state as caused by a timeout.
        Configuration extra = Configuration.newDefault();
        extra.set("timeoutTerminate", true);
        stateRepository.pushTerminateWorkState(workSession.getWorkId(), workSession.getExecuteId(), extra);
    }

    /**
     * Tries the channels in order and, when none accepts, sleeps 10 ms and tries again, holding up
     * the whole event loop; this happens when every channel holds a different key or the owning
     * channel's queue of 1000 is full.
     */
    private void dispatchEvent(Event event) throws InterruptedException {
        String mappedEventKey = stateHandlerGrouper.generateGroupKey(event.workId, event.executeId, event.state);

        //noinspection InfiniteLoopStatement 轮询直到找到可接收该事件的channel
        while (true) {
            for (EventChannel ch : eventChannels) {
                if (ch.tryHandleEvent(mappedEventKey, event)) {
                    return;
                }
            }
            TimeUnit.MILLISECONDS.sleep(10);
        }
    }

    /**
     * Runs one event on a handler thread. A missing handler raises a terminal exception, which the
     * catch below turns into a terminate state.
     */
    private void handleEvent0(Event event) {
        LOG.debug("dispatching event {}", event);
        ScheduleState state = event.state;
        try {
            ScheduleEventHandler handler = scheduleEventHandlerMap.get(state.getState());
            if (handler == null) {
                throw ScheduleTerminalException.asException(
                        ScheduleErrorCode.EVENT_HANDLER_NOT_FOUND,
                        String.format("schedule state %s", state.getState())
                );
            }
            ScheduleHandlerContext context = new ScheduleHandlerContextImpl();
            // Before-watchers always run once a handler is found, but after-watchers run only when
            // the handler returns normally.
            callBeforeWatchers(event.workId, event.executeId, state, context);
            if (event.fallOver) {
                context.setFallOver(true);
                handler.checkOrFallOver(event.workId, event.executeId, state, context);
            } else {
                handler.handle(event.workId, event.executeId, state, context);
            }
            callAfterWatchers(event.workId, event.executeId, state, context);
            LOG.debug("dispatched event {}", event);
        } catch (ScheduleTerminalException e) {
            // Covers both the missing-handler case and terminal failures raised by the handler;
            // the work is ended by pushing a terminate state.
            stateRepository.pushTerminateWorkState(event.workId, event.executeId);
        } catch (Throwable e) {
            if (e instanceof FineDPException && ScheduleErrorCode.WORK_METADATA_NOT_FOUND.equals(((FineDPException) e).getErrorCode())) {
                // 可能存在metadata已被删除但是状态却没有更新, 由于此时metadata已被删除, 不可能再执行, 所以这里push terminate
                stateRepository.pushTerminateWorkState(event.workId, event.executeId);
                LOG.info("metadata not found for work (workId {}, executeId {}), cleanup dirty state", event.workId, event.executeId);
                return;
            }
            LOG.error(e, "dispatchEvent error {}", state);
        }
    }

    /**
     * Takes one event, drains whatever else the channel holds, then tries to release the channel's
     * key in the finally block; an interrupt ends the thread, and any other failure is logged
     * before the loop continues.
     */
    private void handleEvent(EventChannel channel) {
        //noinspection InfiniteLoopStatement
        while (true) {
            try {
                Event event = channel.take();
                try {
                    handleEvent0(event);
                    while ((event = channel.poll()) != null) {
                        handleEvent0(event);
                    }
                } finally {
                    // Runs even when the drain stops on an unexpected error, so a failure does not
                    // leave the key claimed while the queue is empty.
                    channel.clearEventKey();
                }
            } catch (InterruptedException e) {
                LOG.info("interrupted");
                return;
            } catch (Throwable e) {
                LOG.error(e, "event handle error");
            }
        }
    }

    private void callBeforeWatchers(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
        for (ScheduleEventListener listener : listeners) {
            try {
                listener.beforeEvent(workId, executeId, state, context);
            } catch (Throwable e) {
                LOG.error(e, "callBeforeWatchers error");
            }
        }
    }

    private void callAfterWatchers(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
        for (ScheduleEventListener listener : listeners) {
            try {
                listener.afterEvent(workId, executeId, state, context);
            } catch (Throwable e) {
                LOG.error(e, "callAfterWatchers error");
            }
        }
    }

    private static int getEventHandlerThreads() {
        int t = getEventHandlerThreadsFromEnv();
        // Zero means unset or unparsable; for example, a value of "abc" gives 0, which then falls
        // back to the processor count.
        return t == 0 ? Runtime.getRuntime().availableProcessors() : t;
    }

    private static int getEventHandlerThreadsFromEnv() {
        String threads = System.getenv(ENV_EVENT_HANDLER_THREADS);
        if (StringUtils.isEmpty(threads)) {
            threads = System.getProperty(ENV_EVENT_HANDLER_THREADS);
        }
        if (StringUtils.isEmpty(threads)) {
            return 0;
        }
        try {
            return Integer.parseInt(threads);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Keeps calling the repository's idle hook, each call made under the event-loop lock, until
     * the thread is interrupted.
     */
    class ScheduleIdleDispatcher implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    eventLoopBusyLock.lockInterruptibly();
                    try {
                        stateRepository.onWorkSchedulerIdle();
                    } catch (Throwable e) {
                        WorkSchedulerImpl.LOG.error(e, "schedule idle dispatcher error");
                    } finally {
                        eventLoopBusyLock.unlock();
                    }
                    // Sleeps outside the lock, so the event loop can take the lock between idle
                    // calls.
                    TimeUnit.MILLISECONDS.sleep(100);
                }
            } catch (InterruptedException e) {
                WorkSchedulerImpl.LOG.info("schedule idle dispatcher interrupted");
            }
        }
    }

    /**
     * Holds at most one event key at a time, and the shared map records which channel owns each
     * key.
     */
    static class EventChannel {
        private volatile String selfEventKey;

        private final BlockingDeque<Event> eventHandleQueue = new LinkedBlockingDeque<>(1000);

        private final Map<String, EventChannel> sharedChannelMap;

        public EventChannel(Map<String, EventChannel> sharedChannelMap) {
            this.sharedChannelMap = sharedChannelMap;
        }

        /**
         * Synchronized on this channel. If another channel owns the key, the call is passed on to
         * that channel's own tryHandleEvent. It returns false when this channel holds a different
         * key or its queue of 1000 is full. Example: channel A owns "k1". A "k1" event tried on B
         * is forwarded to A. A "k2" event tried on A returns false, and B, holding no key, claims
         * "k2".
         */
        public synchronized boolean tryHandleEvent(String eventKey, Event event) {
            EventChannel ch = sharedChannelMap.get(eventKey);
            if (ch != null && ch != this) { // 已经被其他channel处理
                return ch.tryHandleEvent(eventKey, event);
            }
            if (StringUtils.isNotEmpty(selfEventKey) && !selfEventKey.equals(eventKey)) {
                return false;
            }
            sharedChannelMap.put(eventKey, this);
            selfEventKey = eventKey;
            return eventHandleQueue.offer(event);
        }

        /**
         * Keeps the key while events remain so they are taken under the same ownership. Being
         * synchronized with tryHandleEvent, no event can be accepted between the size check and
         * the release.
         */
        public synchronized void clearEventKey() {
            if (eventHandleQueue.size() > 0) {
                return;
            }
            String k = selfEventKey;
            selfEventKey = null;
            sharedChannelMap.remove(k);
        }

        /**
         * Not synchronized; the blocking deque handles concurrent offer and take, and only this
         * channel's handler thread takes from it.
         */
        public Event take() throws InterruptedException {
            return this.eventHandleQueue.take();
        }

        public Event poll() {
            return this.eventHandleQueue.poll();
        }

    }

    /**
     * Immutable carrier for one state notification; fallOver is false for normal updates and true
     * for fall-over checks.
     */
    static class Event {
        private final String workId;
        private final String executeId;
        private final ScheduleState state;
        private final boolean fallOver;

        public Event(String workId, String executeId, ScheduleState state) {
            this.workId = workId;
            this.executeId = executeId;
            this.state = state;
            this.fallOver = false;
        }

        public Event(String workId, String executeId, ScheduleState state, boolean fallOver) {
            this.workId = workId;
            this.executeId = executeId;
            this.state = state;
            this.fallOver = fallOver;
        }

        @Override
        public String toString() {
            return "Event{" +
                    "state=" + state +
                    ", workId='" + workId + '\'' +
                    ", executeId='" + executeId + '\'' +
                    ", fallOver=" + fallOver +
                    '}';
        }
    }

    /**
     * A round starts just before the loop waits on the queue, and its idle part lasts until the
     * first event of that round starts. The busy percentage is (total - idle) * 100 / total, taken
     * over the last 30 finished rounds plus the current one; for example, rounds of 100 ms with 80
     * ms idle give 20.00%.
     */
    static class SchedulerPerfRecorder {
        private final LimitList<Long> roundTimeList = new LimitList<>(30); // 调度器每轮耗时
        private final LimitList<Long> roundIdleTimeList = new LimitList<>(30); // 调度器每轮空闲时间
        private final LimitList<Long> eventTimeList = new LimitList<>(50);
        private final LimitList<Long> delayTimeList = new LimitList<>(50);
        private long roundStart, roundIdleTime, eventStart, printPerfTimestamp;

        /**
         * Closes the previous round; if no event started in it, its idle time is still -1 and the
         * whole round counts as idle.
         */
        public void newRound() {
            if (printPerfTimestamp == 0) {
                printPerfTimestamp = System.currentTimeMillis();
            }
            if (roundStart > 0) {
                long roundTime = System.currentTimeMillis() - roundStart;
                roundTimeList.add(roundTime);
                roundIdleTimeList.add(roundIdleTime >= 0 ? roundIdleTime : roundTime);
            }
            roundStart = System.currentTimeMillis();
            roundIdleTime = -1;
        }

        public void startEvent(Event event) {
            eventStart = System.currentTimeMillis();
            // A negative value means the idle time is not yet recorded for this round, so only the
            // first event of the round sets it.
            if (roundIdleTime < 0) { // 记录第一个事件为idle时间
                roundIdleTime = eventStart - roundStart;
            }
            if (event != null && event.state != null && !event.fallOver) {
                // Delay is the time from the state's timestamp until dispatch starts; fall-over
                // events are left out.
                delayTimeList.add(eventStart - event.state.getTimestamp());
            }
        }

        public void endEvent() {
            long now = System.currentTimeMillis();
            eventTimeList.add(now - eventStart);
            // Statistics are printed at most once every 15 seconds and only when an event ends, so
            // a quiet scheduler prints nothing.
            if (now - printPerfTimestamp > TimeUnit.SECONDS.toMillis(15)) {
                printPerf();
                printPerfTimestamp = now;
            }
        }

        private void printPerf() {
            // Integer division truncates; for example, event times of 1, 2 and 2 ms average to 1
            // ms.
            long eventTimeAvg = eventTimeList.isEmpty() ? 0 : eventTimeList.stream().reduce(Long::sum).orElse(0L) / eventTimeList.size();
            long delayTimeAvg = delayTimeList.isEmpty() ? 0 : delayTimeList.stream().reduce(Long::sum).orElse(0L) / delayTimeList.size();
            long totalTime = roundTimeList.stream().reduce(Long::sum).orElse(0L);
            long idleTime = roundIdleTimeList.stream().reduce(Long::sum).orElse(0L);
            // Adds the round still in progress, counting all of it as idle when no event has
            // started in it yet.
            long roundTimeCurr = System.currentTimeMillis() - roundStart;
            totalTime += roundTimeCurr;
            idleTime += (roundIdleTime >= 0 ? roundIdleTime : roundTimeCurr);
            if (totalTime > 0) {
                String usedPercent = String.format("%.2f", (totalTime - idleTime) * 100.0 / totalTime);
                LOG.info("dispatcher status: event avg time {} ms, event avg delay {} ms, busy percent {}%", eventTimeAvg, delayTimeAvg, usedPercent);
            }
        }
    }

    /**
     * 一个限制长度的list, 用于统计调度器相关信息
     */
    static class LimitList<E> extends LinkedList<E> {

        private static final long serialVersionUID = 9012585098821886585L;

        /**
         * Maximum number of elements kept; older entries are dropped from the front.
         */
        private final int limit;

        public LimitList(int limit) {
            this.limit = limit;
        }

        @Override
        public boolean add(E e) {
            // After each successful add, elements are removed from the front until the size is
            // back at the limit; for example, with a limit of 30 the 31st add drops the oldest
            // value.
            boolean b = super.add(e);
            if (b && size() > limit) {
                while (size() > limit) {
                    removeFirst();
                }
            }
            return b;
        }
    }

}
