/*
 * Keeps the records in an ArrayDeque guarded by one ReentrantLock with two conditions. Pushers
 * wait on notInsufficient until there is room, and pullers wait on notEmpty until records arrive.
 * Each side signals the other after it changes the queue. memoryBytes is the sum of getMemorySize
 * over the queued records and changes under the lock with every add and remove. Pulling does not
 * look at shutdown: a puller on an empty channel keeps waiting until a record is pushed.
 */
package com.fr.dp.integration.core.channel;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.monitor.MemoryStore;
import com.fr.dp.util.Configuration;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Channel holding the records in memory, bounded by a record count (capacity) and by the memory
 * the records take (byteCapacity). A pusher waits while it is full, a puller while it is empty.
 * Once the receiving side has shut the channel down, pushing throws WriterFinishException.
 */
public class MemoryChannel extends DefaultChannel implements MemoryStore {

    /**
     * Waits are bounded, so each loop checks its condition again at least every 200 ms even when
     * no signal arrives.
     */
    private static final long WAIT_MS = 200L;

    private final Deque<Record> queue = new ArrayDeque<>();

    private final ReentrantLock lock = new ReentrantLock();

    private final Condition notInsufficient = lock.newCondition();

    private final Condition notEmpty = lock.newCondition();

    private long memoryBytes;

    public MemoryChannel(final Configuration configuration) {
        super(configuration);
    }

    @Override
    protected void doPush(Record r) {
        lock.lock();
        try {
            long startTime = System.nanoTime();
            // shutdown is part of the loop condition, so a pusher blocked on a full channel leaves
            // as soon as shutdown signals notInsufficient.
            while (isFull(1) && !shutdown) {
                awaitQuietly(notInsufficient);
            }
            if (shutdown) {
                // After shutdown nothing is queued, even when there is room.
                throw new WriterFinishException();
            }
            queue.addLast(r);
            memoryBytes += r.getMemorySize();
            // The wait time is measured from after the lock was taken, so it excludes the time
            // spent getting the lock.
            waitWriterTime += System.nanoTime() - startTime;
            notEmpty.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected void doPushAll(Collection<Record> rs) {
        lock.lock();
        try {
            long startTime = System.nanoTime();
            // A batch is admitted whole or not at all: with capacity 100 and 60 queued, a batch of
            // 50 waits until at most 50 remain, because 50 + 50 is not over 100.
            while (isFull(rs.size()) && !shutdown) {
                awaitQuietly(notInsufficient);
            }
            if (shutdown) {
                throw new WriterFinishException();
            }
            for (Record r : rs) {
                queue.addLast(r);
                memoryBytes += r.getMemorySize();
            }
            waitWriterTime += System.nanoTime() - startTime;
            notEmpty.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected Record doPull() {
        lock.lock();
        try {
            long startTime = System.nanoTime();
            // This loop has no shutdown check; only a push ends the wait, and an interrupt aborts
            // it.
            while (queue.isEmpty()) {
                awaitQuietly(notEmpty);
            }
            Record r = queue.pollFirst();
            // Subtracts the record's memory size at removal; this keeps memoryBytes right only
            // while getMemorySize returns the same value it returned when the record was pushed.
            memoryBytes -= r.getMemorySize();
            waitReaderTime += System.nanoTime() - startTime;
            notInsufficient.signalAll();
            return r;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Moves up to the capacity of waiting records into the collection, waiting for at least one.
     */
    @Override
    protected void doPullAll(Collection<Record> rs) {
        // The caller's collection is emptied before the lock is taken, so its previous batch is
        // gone even while this call is still waiting.
        rs.clear();
        lock.lock();
        try {
            long startTime = System.nanoTime();
            while (queue.isEmpty()) {
                awaitQuietly(notEmpty);
            }
            // capacity also caps the batch handed out, so one pull never takes more records than
            // the channel can hold.
            while (!queue.isEmpty() && rs.size() < capacity) {
                Record r = queue.pollFirst();
                memoryBytes -= r.getMemorySize();
                rs.add(r);
            }
            waitReaderTime += System.nanoTime() - startTime;
            notInsufficient.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Full for n more records: they would pass the capacity, or the memory limit is reached. An
     * empty channel always takes them, so a batch larger than the capacity still gets through.
     */
    private boolean isFull(int n) {
        if (queue.isEmpty()) {
            return false;
        }
        // The memory test uses the current total without the incoming records, so a push is
        // admitted while memoryBytes is below byteCapacity. Example: at 7.9 MB of an 8 MB limit, a
        // 1 MB push is accepted and the total reaches 8.9 MB.
        return queue.size() + n > capacity || memoryBytes >= byteCapacity;
    }

    private void awaitQuietly(Condition condition) {
        try {
            condition.await(WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // The interrupt flag is restored, and the push or pull is aborted by an unchecked
            // exception before any record moves.
            throw new IllegalStateException("interrupted while waiting on the channel", e);
        }
    }

    @Override
    public int size() {
        lock.lock();
        try {
            return queue.size();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public void clear() {
        lock.lock();
        try {
            queue.clear();
            memoryBytes = 0L;
            // Clearing frees room, so only waiting pushers are woken.
            notInsufficient.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void shutdown() {
        lock.lock();
        try {
            // The flag is set under the same lock that pushers wait with, so a woken pusher always
            // sees it.
            super.shutdown();
            notInsufficient.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long getMemory() {
        lock.lock();
        try {
            // Read under the lock, so the value is never taken while a batch is only partly added
            // or removed.
            return memoryBytes;
        } finally {
            lock.unlock();
        }
    }
}
