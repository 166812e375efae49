/*
 * Keeps one cache's statistics in memory. Hit, access, put and remove counts live in atomic
 * counters, and the last-update and last-access times in volatile fields. Every event is also
 * appended to an event-time-keyed operation history, and each put also goes to a value-detail
 * history. Each history map is locked on itself for every read and write, and readers get sorted
 * read-only copies. eliminate trims both histories against the wall clock, while dispose empties
 * them together with the extra figures.
 */
package com.fr.esd.core.statistic;

import com.fr.esd.core.kv.ObjectValue;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the counts, times and history of one cache's events in memory. History entries are keyed
 * by event time, an entry moving to the next free millisecond when its time is taken;
 * {@link #eliminate(long)} drops those older than the retention.
 */
public class DefaultStatisticsGateway implements StatisticsGateway {

    private static final long serialVersionUID = 1L;

    private final long createdTime = System.currentTimeMillis();

    /**
     * -1 until the first put, after which it holds the caller's now of the latest put.
     */
    private volatile long lastUpdated = -1L;

    private volatile long lastAccess = -1L;

    /**
     * Detail of the most recent put, replaced on each one; null before any put.
     */
    private volatile DataDetail detail;

    private final AtomicInteger hitCount = new AtomicInteger();

    private final AtomicInteger accessCount = new AtomicInteger();

    private final AtomicInteger putCount = new AtomicInteger();

    private final AtomicInteger removeCount = new AtomicInteger();

    /**
     * Keys start at the event time and move forward by one millisecond while taken, so events at
     * the same instant are all kept.
     */
    private final TreeMap<Long, DataDetail> historyDetails = new TreeMap<Long, DataDetail>();

    private final TreeMap<Long, Operation> historyOperation = new TreeMap<Long, Operation>();

    /**
     * A ConcurrentHashMap holds no null values, which is why addExtended removes the entry when
     * given null.
     */
    private final Map<ExtendedKey<?>, Object> extended = new ConcurrentHashMap<ExtendedKey<?>, Object>();

    @Override
    public void markHit(long now) {
        // A hit is counted as an access too, so the hit ratio is hits divided by accesses.
        hitCount.incrementAndGet();
        accessCount.incrementAndGet();
        lastAccess = now;
        record(now, Operation.GET.HIT);
    }

    @Override
    public void markMiss(long now) {
        accessCount.incrementAndGet();
        lastAccess = now;
        record(now, Operation.GET.MISS);
    }

    @Override
    public void markUpdated(long now, ObjectValue<?> objectValue) {
        put(now, objectValue, false);
        record(now, Operation.PUT.UPDATED);
    }

    @Override
    public void markAdded(long now, ObjectValue<?> objectValue) {
        put(now, objectValue, true);
        record(now, Operation.PUT.ADDED);
    }

    private void put(long now, ObjectValue<?> objectValue, boolean added) {
        putCount.incrementAndGet();
        lastUpdated = now;
        // With no value object, the value's creation time falls back to the update time itself.
        DataDetail d = new DataDetail(now, objectValue == null ? now : objectValue.getCreateTime(), added);
        detail = d;
        synchronized (historyDetails) {
            // Example: three puts all at 1000 get keys 1000, 1001 and 1002 instead of overwriting
            // one another.
            long key = now;
            while (historyDetails.containsKey(key)) {
                key++;
            }
            historyDetails.put(key, d);
        }
    }

    @Override
    public void markExpired(long now) {
        record(now, Operation.EXPIRE.SUCCESS);
    }

    @Override
    public void markEvicted(long now) {
        record(now, Operation.EVICT.SUCCESS);
    }

    @Override
    public void markRemoved(long now) {
        removeCount.incrementAndGet();
        record(now, Operation.REMOVE.SUCCESS);
    }

    @Override
    public void markQueue(long now) {
        record(now, Operation.FETCH.QUEUE);
    }

    /**
     * Uses the same collision probing as put, so operations at one instant keep the order in which
     * they were recorded.
     */
    private void record(long now, Operation operation) {
        synchronized (historyOperation) {
            long key = now;
            while (historyOperation.containsKey(key)) {
                key++;
            }
            historyOperation.put(key, operation);
        }
    }

    @Override
    public DataDetail getDetail() {
        return detail;
    }

    @Override
    public long getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public long getLastAccess() {
        return lastAccess;
    }

    @Override
    public long getCreatedTime() {
        return createdTime;
    }

    @Override
    public int getHitCount() {
        return hitCount.get();
    }

    @Override
    public int getAccessCount() {
        return accessCount.get();
    }

    @Override
    public int getPutCount() {
        return putCount.get();
    }

    @Override
    public int getRemoveCount() {
        return removeCount.get();
    }

    @Override
    public Map<Long, DataDetail> getHistoryDetails() {
        synchronized (historyDetails) {
            // Copying under the lock gives the caller a consistent snapshot it can iterate without
            // holding the lock.
            return Collections.unmodifiableMap(new TreeMap<Long, DataDetail>(historyDetails));
        }
    }

    @Override
    public Map<Long, Operation> getHistoryOperation() {
        synchronized (historyOperation) {
            return Collections.unmodifiableMap(new TreeMap<Long, Operation>(historyOperation));
        }
    }

    @Override
    public <T> void addExtended(ExtendedKey<T> extendedKey, T value) {
        // Passing null clears the figure, since the map cannot store null.
        if (value == null) {
            extended.remove(extendedKey);
        } else {
            extended.put(extendedKey, value);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getExtended(ExtendedKey<T> extendedKey) {
        // Returns what addExtended last stored under an equal key, or null when nothing is stored.
        return (T) extended.get(extendedKey);
    }

    /**
     * Drops history older than the retention time, counted back from now.
     */
    @Override
    public void eliminate(long eliminationRetentionTime) {
        // Example: a retention of 60000 at wall time 100000 gives a limit of 40000. headMap
        // excludes the limit, so an entry keyed exactly 40000 stays.
        long limit = System.currentTimeMillis() - eliminationRetentionTime;
        synchronized (historyDetails) {
            historyDetails.headMap(limit).clear();
        }
        synchronized (historyOperation) {
            historyOperation.headMap(limit).clear();
        }
    }

    @Override
    public void dispose() {
        synchronized (historyDetails) {
            historyDetails.clear();
        }
        synchronized (historyOperation) {
            historyOperation.clear();
        }
        // Counters, times and the latest detail are left as they are; only the histories and extra
        // figures are cleared.
        extended.clear();
    }
}
