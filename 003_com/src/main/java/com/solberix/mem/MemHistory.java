package com.solberix.mem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest memory readings of each thread, at most capacity per thread; older readings are
 * dropped as new ones come in.
 */
public class MemHistory {
    private final int capacity;
    private final Map<Thread, Deque<Long>> history = new ConcurrentHashMap<>();

    public MemHistory(int capacity) {
        this.capacity = Math.max(1, capacity);
    }

    public void record(Thread thread, long mem) {
        Deque<Long> readings = history.computeIfAbsent(thread, key -> new ArrayDeque<>(capacity));
        synchronized (readings) {
            if (readings.size() >= capacity) {
                readings.removeFirst();
            }
            readings.addLast(mem);
        }
    }

    /**
     * @return the thread's readings, oldest first; empty for an unknown thread
     */
    public List<Long> getHistory(Thread thread) {
        Deque<Long> readings = history.get(thread);
        if (readings == null) {
            return Collections.emptyList();
        }
        synchronized (readings) {
            return new ArrayList<>(readings);
        }
    }

    public void removeTerminatedThread(Thread thread) {
        history.remove(thread);
    }
}
