/*
 * Counts scheduler events per behaviour in a sliding one-minute window: each record call appends a
 * timestamped pair to that behaviour's deque and drops entries over a minute old, and each read
 * evicts against the current time before counting or averaging. Each deque is locked on itself, so
 * behaviours do not contend.
 */
package com.fr.esd.core.engine.schedule;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the scheduler's events of the last minute per behaviour; the pending count is left to the
 * subclass, which knows the queues.
 */
public abstract class DefaultSchedulerMeter implements SchedulerMeter {

    private static final long WINDOW = TimeUnit.MINUTES.toMillis(1);

    private final TimeUnit unit;

    /**
     * Each deque holds pairs of truncated time and value; the value is 1 for creations and
     * completions and the delay itself for delays.
     */
    private final Map<Behaviour, Deque<long[]>> creations = new EnumMap<Behaviour, Deque<long[]>>(Behaviour.class);
    private final Map<Behaviour, Deque<long[]>> completions = new EnumMap<Behaviour, Deque<long[]>>(Behaviour.class);
    private final Map<Behaviour, Deque<long[]>> delays = new EnumMap<Behaviour, Deque<long[]>>(Behaviour.class);

    /**
     * @param unit the precision events are kept at
     */
    public DefaultSchedulerMeter(TimeUnit unit) {
        this.unit = unit;
        for (Behaviour behaviour : Behaviour.values()) {
            creations.put(behaviour, new ArrayDeque<long[]>());
            completions.put(behaviour, new ArrayDeque<long[]>());
            delays.put(behaviour, new ArrayDeque<long[]>());
        }
    }

    private long truncate(long now) {
        long step = unit.toMillis(1);
        // Rounds down to the unit, e.g. with SECONDS 12345 ms becomes 12000; a unit finer than a
        // millisecond gives a step of 0 and the time is kept as is.
        return step <= 0 ? now : now - now % step;
    }

    private void add(Deque<long[]> events, long time, long value) {
        synchronized (events) {
            events.addLast(new long[]{truncate(time), value});
            evict(events, time);
        }
    }

    private static void evict(Deque<long[]> events, long now) {
        // Drops from the head while the oldest entry is older than a minute, e.g. at now 120000 an
        // entry at 59000 goes and one at 60000 stays.
        while (!events.isEmpty() && events.peekFirst()[0] < now - WINDOW) {
            events.pollFirst();
        }
    }

    private long count(Deque<long[]> events) {
        synchronized (events) {
            evict(events, System.currentTimeMillis());
            return events.size();
        }
    }

    @Override
    public void recordTaskCreation(long now, Behaviour behaviour) {
        add(creations.get(behaviour), now, 1);
    }

    @Override
    public void recordTaskCompletion(long now, Behaviour behaviour) {
        add(completions.get(behaviour), now, 1);
    }

    @Override
    public void recordTaskDelay(String queryId, long delay, Behaviour behaviour) {
        add(delays.get(behaviour), System.currentTimeMillis(), delay);
    }

    @Override
    public long getCreationTPM(Behaviour behaviour) {
        return count(creations.get(behaviour));
    }

    @Override
    public long getCompletionTPM(Behaviour behaviour) {
        return count(completions.get(behaviour));
    }

    @Override
    public long getAverageDelay(Behaviour behaviour) {
        Deque<long[]> events = delays.get(behaviour);
        synchronized (events) {
            evict(events, System.currentTimeMillis());
            if (events.isEmpty()) {
                return 0L;
            }
            long sum = 0L;
            for (long[] event : events) {
                sum += event[1];
            }
            // Integer mean of the kept delays, e.g. 100, 250 and 0 give 116.
            return sum / events.size();
        }
    }
}
