/*
 * Tracks memory charged to one registered thread. Each reported object is sized and its size
 * stored under its identity hash code, and only the change since its previous report is added to
 * the counter. The object and delta methods call checkThreadFirst and throw from any other thread.
 * reportThread instead takes the instance lock and merges a snapshot from getThreadMemory. The
 * base report, release and reset calls are unsupported.
 */
package com.solberix.mem.extra.thread;

import com.solberix.mem.extra.common.MemoryCommonExecutors;
import com.solberix.mem.model.KnownSizeEstimation;
import com.solberix.mem.model.SizeOfEngine;
import com.solberix.mem.model.SizeOfEngineFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.third.javax.annotation.concurrent.NotThreadSafe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

@NotThreadSafe
public final class SingleThreadMemManager implements GlobalThreadMemManager {
    private static SizeOfEngine sizeOfEngine = SizeOfEngineFactory.buildSizeOfEngine();
    private static final long WARNING_INTERVAL = 1000L;
    /**
     * May go negative after over-release; getThreadMem clamps it to zero.
     */
    private volatile LongAdder threadMem = new LongAdder();
    /**
     * Any negative value means no limit.
     */
    private volatile long threadLimitMem = -1L;
    private Thread registerThread;
    /**
     * Keyed by identity hash code, so lookups follow object identity rather than equals.
     */
    private ConcurrentHashMap<Integer, Long> lastSizes = new ConcurrentHashMap<>();
    /**
     * Key of the most recently reported object, null until the first report.
     */
    private Integer lastObjectKey;

    public SingleThreadMemManager(Thread registerThread) {
        this.registerThread = registerThread;
    }

    @Override
    public Thread getThread() {
        return this.registerThread;
    }

    @Override
    public long releaseDelta(long delta) {
        this.checkThreadFirst();

        assert delta >= 0L;

        this.threadMem.add(-delta);
        // Over-release returns only what was there: counter 100, release 150 gives -50, so delta
        // becomes 100 and the counter resets to 0.
        if (this.threadMem.longValue() < 0L) {
            FineLoggerFactory.getLogger().warn("release delta {} > current {}", new Object[]{delta, this.threadMem});
            delta += this.threadMem.longValue();
            this.threadMem.reset();
            // If the counter was already negative, e.g. -30 and a release of 10, delta is -30 and
            // is clamped to 0.
            delta = delta >= 0L ? delta : 0L;
        }

        return delta;
    }

    @Override
    public boolean available() {
        // Equality counts as unavailable: limit 100 with counter 100 returns false.
        return this.threadLimitMem < 0L || this.threadLimitMem > this.threadMem.longValue();
    }

    @Override
    public long reportObject(Object reportObject) {
        this.checkThreadFirst();

        // A null object changes nothing, including lastObjectKey.
        if (reportObject == null) {
            return 0L;
        } else {
            int key = System.identityHashCode(reportObject);
            this.lastObjectKey = Integer.valueOf(key);
            long current = this.sizeOf(reportObject);
            Long last = this.lastSizes.get(key);
            long delta;
            // Only the change is charged: a first report of 80 adds 80, and a later report at 120
            // adds 40.
            if (last != null) {
                this.lastSizes.replace(key, current);
                delta = current - last;
            } else {
                this.lastSizes.put(key, current);
                delta = current;
            }

            this.threadMem.add(delta);
            return delta;
        }
    }

    @Override
    public long replaceObject(Object reportObject, Object replacedObject) {
        this.checkThreadFirst();

        // A null replaced object returns 0 without reporting the new object either.
        if (replacedObject == null) {
            return 0L;
        } else {
            int releaseKey = System.identityHashCode(replacedObject);
            Long releaseLastSize = this.lastSizes.remove(releaseKey);
            long releaseDelta;
            // An unrecorded replaced object is logged asynchronously and counted as size 0.
            if (releaseLastSize == null) {
                CompletableFuture.runAsync(() -> {
                    FineLoggerFactory.getLogger().warn("no record size , report before replace");
                }, MemoryCommonExecutors.logService);
                releaseDelta = 0L;
            } else {
                releaseDelta = releaseLastSize.longValue();
            }

            long reportDelta;
            if (reportObject == null) {
                reportDelta = 0L;
            } else {
                int reportKey = System.identityHashCode(reportObject);
                this.lastObjectKey = Integer.valueOf(reportKey);
                long current = this.sizeOf(reportObject);
                Long reportLast = this.lastSizes.get(reportKey);
                if (reportLast != null) {
                    this.lastSizes.replace(reportKey, current);
                    reportDelta = current - reportLast;
                } else {
                    this.lastSizes.put(reportKey, current);
                    reportDelta = current;
                }
            }

            // The replaced entry is removed first, so passing the same object twice re-adds it in
            // full: recorded 100, now 120, net 20.
            long replaceDelta = reportDelta - releaseDelta;
            this.threadMem.add(replaceDelta);
            return replaceDelta;
        }
    }

    @Override
    public long releaseObject(Object releaseObject) {
        this.checkThreadFirst();

        if (releaseObject == null) {
            return 0L;
        } else {
            int key = System.identityHashCode(releaseObject);
            Long lastSize = this.lastSizes.remove(key);
            // Releasing an unrecorded object logs a warning asynchronously and leaves the counter
            // unchanged.
            if (lastSize == null) {
                CompletableFuture.runAsync(() -> {
                    FineLoggerFactory.getLogger().warn("no record size , report before release");
                }, MemoryCommonExecutors.logService);
                return 0L;
            } else {
                // Subtracts the stored size without clamping, so the counter can go negative.
                this.threadMem.add(-lastSize);
                return lastSize;
            }
        }
    }

    @Override
    public void limit(long threadLimitMem) {
        // No thread check; the field is volatile, so other threads see the new limit.
        this.threadLimitMem = threadLimitMem;
    }

    @Override
    public long getLimitMem() {
        return this.threadLimitMem;
    }

    @Override
    public void unlimit() {
        this.threadLimitMem = -1L;
    }

    @Override
    public long reportDelta(long delta) {
        this.checkThreadFirst();

        // From a negative counter, only the part above zero is returned: -50 plus 80 returns 30.
        if (this.threadMem.longValue() < 0L) {
            this.threadMem.add(delta);
            return this.threadMem.longValue() > 0L ? this.threadMem.longValue() : 0L;
        } else {
            this.threadMem.add(delta);
            // If the counter drops below zero, only the drop to zero is returned: 20 plus -50
            // returns -20.
            return this.threadMem.longValue() >= 0L ? delta : delta - this.threadMem.longValue();
        }
    }

    /**
     * Adds the snapshot total, then subtracts any size already stored here for the same id so it
     * is not counted twice. Total 500 with id 7 at 200, and 150 stored locally, adds 350.
     */
    public synchronized long reportThread(ThreadMemory threadMemory) {
        long memoryDelta = threadMemory.getMemoryTotal();
        Iterator<Map.Entry<Integer, Long>> iterator = threadMemory.getObjectSize().entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, Long> entry = iterator.next();
            Integer id = entry.getKey();
            Long size = entry.getValue();
            Long lastSize = this.lastSizes.put(id, size);
            if (lastSize != null) {
                memoryDelta -= lastSize.longValue();
            }
        }

        this.threadMem.add(memoryDelta);
        return memoryDelta;
    }

    public ThreadMemory getThreadMemory() {
        // Copies the map, so later changes here do not alter the snapshot; the total is the raw,
        // possibly negative value.
        this.checkThreadFirst();
        ThreadMemory threadMemory = new ThreadMemory();
        threadMemory.setMemoryTotal(this.threadMem.longValue());
        threadMemory.setObjectSize(new HashMap<>(this.lastSizes));
        return threadMemory;
    }

    @Override
    public long getThreadMem() {
        return this.threadMem.longValue() < 0L ? 0L : this.threadMem.longValue();
    }

    @Override
    public long getPreciseThreadMem() {
        return this.threadMem.longValue();
    }

    private void checkThreadFirst() {
        // Throws even without -ea, unlike the assert statements.
        if (Thread.currentThread() != this.registerThread) {
            throw new AssertionError("thread mismatch");
        }
    }

    private long sizeOf(Object obj) {
        long start = System.currentTimeMillis();

        long result;
        // Objects that estimate themselves skip the shared engine.
        if (obj instanceof KnownSizeEstimation) {
            result = ((KnownSizeEstimation) obj).estimatedSize();
        } else {
            result = sizeOfEngine.sizeOf(obj);
        }

        long interval = System.currentTimeMillis() - start;
        // The slow-call warning goes to the log executor so the calling thread does not wait on
        // logging.
        if (interval > WARNING_INTERVAL) {
            CompletableFuture.runAsync(() -> {
                FineLoggerFactory.getLogger().warn("overhead of estimation {} object over limit,cost:{} ms", new Object[]{obj != null ? obj.getClass() : "null", interval});
            }, MemoryCommonExecutors.logService);
        }

        return result;
    }

    @Override
    public void release(long delta) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void report(long delta) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Thread getRegisterThread() {
        return this.getThread();
    }

    @Override
    public String threadName() {
        return this.getThread().getName();
    }

    @Override
    public Integer getLastObjectId() {
        return this.lastObjectKey;
    }

    @Override
    public long reportDelta(int key, long delta) {
        this.checkThreadFirst();
        Long last = this.lastSizes.get(key);
        // Only tracked keys are adjusted; an unknown key returns 0 and leaves the counter alone. A
        // stored 100 with delta 25 becomes 125.
        if (last == null) {
            return 0L;
        } else {
            last = last + delta;
            this.threadMem.add(delta);
            this.lastSizes.replace(key, last);
            return delta;
        }
    }
}
