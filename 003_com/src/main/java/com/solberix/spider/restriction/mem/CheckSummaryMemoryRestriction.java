/*
 * Adds up the bytes reported by a computation in an atomic sum and, once the sum passes the
 * current limit, asks whether memory is still free. If it is, the limit is moved INTERVAL bytes
 * above the current sum; if not, a MemoryErrorException is stored, logged against the owning
 * thread and thrown, and that same exception is rethrown by every later resize that finds the sum
 * still at or above the limit. The starting limit is taken from the global manager's
 * getUnlimitedMemory, with one hundredth of the JVM maximum heap as its default. Subclasses change
 * the availability test by overriding isAvailable.
 */
package com.solberix.spider.restriction.mem;

import com.solberix.exception.MemoryErrorException;
import com.solberix.mem.extra.common.GlobalMemManager;
import com.solberix.mem.extra.common.GlobalMemManagerFactory;
import com.solberix.mem.model.SizeOfEstimator;

import java.util.concurrent.atomic.AtomicLong;

public class CheckSummaryMemoryRestriction implements MemoryRestriction {
    /**
     * Headroom of 40,000,000 bytes granted above the current sum on each successful resize.
     */
    public static final long INTERVAL = 40000000L;
    private final long MEMORY = Runtime.getRuntime().maxMemory();
    private final int THRESHOLD = 100;
    /**
     * For example, a 4,294,967,296-byte maximum heap gives 42,949,672 bytes.
     */
    private final long defaultRestriction = MEMORY / THRESHOLD;
    private final long minRestriction = GlobalMemManagerFactory.invoke(GlobalMemManager::getUnlimitedMemory, defaultRestriction);
    protected final AtomicLong sum = new AtomicLong(0L);
    protected final AtomicLong restriction = new AtomicLong(minRestriction);
    private volatile MemoryErrorException exception = null;
    /**
     * The thread that constructed the instance, which is not necessarily the thread that later
     * reports.
     */
    protected final Thread thread = Thread.currentThread();

    @Override
    public void reportIncrease(long delta) {
        // The delta stays in the sum even if reSize throws.
        if (sum.addAndGet(delta) > restriction.get()) {
            reSize();
        }
    }

    @Override
    public long reportObj(Object toReport, long lastBytes) {
        // For example, an object measured at 100 bytes last time and 160 now adds 60 to the sum.
        long currentBytes = SizeOfEstimator.sizeOf(toReport).value();
        if (sum.addAndGet(currentBytes - lastBytes) > restriction.get()) {
            reSize();
        }
        return currentBytes;
    }

    /**
     * Synchronized so that only one caller moves the limit at a time; the first check returns
     * early when another caller has already raised the limit past the sum. Example: sum 50,000,000
     * against limit 45,000,000 gives a new limit of 90,000,000.
     */
    public synchronized void reSize() {
        long sumValue = sum.get();
        if (sumValue < restriction.get()) {
            return;
        }
        if (exception != null) {
            throw exception;
        }
        boolean available = isAvailable();
        if (!available) {
            exception = new MemoryErrorException();
            GlobalMemManagerFactory.invokeVoid(m -> m.unavailableLog(thread));
            throw exception;
        }
        restriction.set(INTERVAL + sumValue);
    }

    protected boolean isAvailable() {
        long freeMem = GlobalMemManagerFactory.invoke(GlobalMemManager::getFreeMem, 0L);
        // Memory counts as available only when the reported free amount is strictly positive.
        return freeMem > 0L;
    }

    @Override
    public void clear() {
    }

    @Override
    public int getBasicBytes() {
        return 0;
    }

    @Override
    public int getDeltaBytes() {
        return 0;
    }

    @Override
    public long estimatedSize() {
        return 0;
    }
}
