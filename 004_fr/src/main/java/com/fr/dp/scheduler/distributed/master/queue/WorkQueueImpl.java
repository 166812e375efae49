/*
 * Keeps work sessions in a priority queue from the collection factory, each wrapped with its
 * priority. Polling with confirmation also registers the session in the delay event emitter with a
 * deadline one minute ahead. Confirm drops that registration, and getAll and contains look in both
 * places. Confirm events compare by session alone, so a probe with timeout 0 finds the stored
 * event. When a deadline passes, the emitter hands the event to whichever consumer listens for
 * this type, then discards it.
 */
package com.fr.dp.scheduler.distributed.master.queue;

import com.fr.dp.cache.infrastructure.CollectionFactory;
import com.fr.dp.execute.PriorityTask;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@Repository
public class WorkQueueImpl implements WorkQueue {

    /**
     * event type for confirm
     */
    private static final String CONFIRM_EVENT_TYPE = "WorkQueueConfirm";

    /**
     * The confirm window is 60000 ms.
     */
    private static final long CONFIRM_TIMEOUT = TimeUnit.MINUTES.toMillis(1);

    @Autowired
    private DelayEventEmitter delayEventEmitter;
    private final Queue<WorkSessionItem> workQueue;

    @Autowired
    public WorkQueueImpl(CollectionFactory collectionFactory) {
        // Poll order is decided by the queue the factory returns. Items expose their priority
        // through PriorityTask.
        this.workQueue = collectionFactory.createPriorityQueue(WorkQueueImpl.class.getSimpleName());
    }

    @Override
    public void offer(WorkSession element, int priority) {
        this.workQueue.offer(new WorkSessionItem(element, priority));
    }

    @Override
    public WorkSession poll(boolean needConfirm) {
        WorkSessionItem item = workQueue.poll();
        // An empty queue returns null without touching the emitter.
        if (item == null) {
            return null;
        }
        WorkSession element = item.getSession();
        if (element != null && needConfirm) {
            // The session leaves the queue but stays visible to getAll and contains until it is
            // confirmed or its deadline passes.
            pushToConfirmQueue(element);
        }
        return element;
    }

    @Override
    public boolean remove(String workId, String executeId) {
        // Builds a probe session from just the two ids and removes every queued item whose session
        // equals it. Sessions awaiting confirmation are not touched.
        return workQueue.removeIf(item -> new WorkSession(workId, executeId).equals(item.getSession()));
    }

    @Override
    public List<WorkSession> pollAll(String workId, boolean needConfirm) {
        List<WorkSession> result = new ArrayList<>();
        // Uses iterator removal so matching sessions leave the queue during the scan. The result
        // follows the iterator's order.
        Iterator<WorkSessionItem> itr = workQueue.iterator();

        while (itr.hasNext()) {
            WorkSession session = itr.next().getSession();
            if (StringUtils.equals(workId, session.getWorkId())) {
                itr.remove();
                result.add(session);
                if (needConfirm) {
                    pushToConfirmQueue(session);
                }
            }
        }

        return result;
    }

    @Override
    public List<WorkSession> getAll() {
        // Gathers sessions in a set, so one that is both queued and awaiting confirmation appears
        // once.
        Set<WorkSession> sessions = delayEventEmitter.getAll(CONFIRM_EVENT_TYPE).
                stream().
                filter(de -> de instanceof TimeoutElement).
                map(de -> ((TimeoutElement) de).getElement()).
                collect(Collectors.toSet());
        sessions.addAll(workQueue.stream().map(e -> e.getSession()).collect(Collectors.toList()));
        return new ArrayList<>(sessions);
    }

    @Override
    public void confirm(WorkSession element) {
        // The timeout value is irrelevant here because TimeoutElement equality ignores it.
        delayEventEmitter.remove(new TimeoutElement(0L, element));
    }

    @Override
    public boolean contains(WorkSession element) {
        // Sessions awaiting confirmation count as contained, just like sessions still queued.
        if (delayEventEmitter.contains(new TimeoutElement(0L, element))) {
            return true;
        }
        return workQueue.stream().anyMatch(e -> Objects.equals(element, e.getSession()));
    }

    private void pushToConfirmQueue(WorkSession element) {
        // For example, a poll at t=1,000,000 ms sets a deadline of 1,060,000.
        delayEventEmitter.put(new TimeoutElement(System.currentTimeMillis() + CONFIRM_TIMEOUT, element));
    }

    /**
     * Tracks a polled session until it is confirmed. Equality and hash use only the session, so
     * the same session matches whatever its deadline.
     */
    static class TimeoutElement implements DelayEventEmitter.DelayEvent {
        private static final long serialVersionUID = -5705242083581042985L;
        final long timeout;
        final WorkSession element;

        public TimeoutElement(long timeout, WorkSession element) {
            this.timeout = timeout;
            this.element = element;
        }

        @Override
        public String getType() {
            return CONFIRM_EVENT_TYPE;
        }

        @Override
        public long getTimeout() {
            return timeout;
        }

        public WorkSession getElement() {
            return element;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            TimeoutElement that = (TimeoutElement) o;
            return Objects.equals(element, that.element);
        }

        @Override
        public int hashCode() {
            return Objects.hash(element);
        }
    }

    /**
     * Equality and hash use only the session, not the priority, so the same session offered at two
     * priorities compares equal.
     */
    static class WorkSessionItem implements PriorityTask, Serializable {
        private static final long serialVersionUID = 1566246918180719635L;
        private final WorkSession session;
        private final int priority;

        public WorkSessionItem(WorkSession session, int priority) {
            this.session = session;
            this.priority = priority;
        }

        public WorkSession getSession() {
            return session;
        }

        @Override
        public int priority() {
            return priority;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            WorkSessionItem that = (WorkSessionItem) o;
            return Objects.equals(session, that.session);
        }

        @Override
        public int hashCode() {
            return Objects.hash(session);
        }
    }
}
