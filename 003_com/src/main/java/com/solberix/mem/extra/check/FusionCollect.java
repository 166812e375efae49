/*
 * Holds the shared state for one parallel collection: one slot per future for its
 * SingleMemoryData, plus a one-shot error latch. The first non-null error recorded flips the
 * latch, and later errors are dropped. The collector then releases every filled slot instead of
 * reading it. The thread that constructs the object is captured as the main thread.
 */
package com.solberix.mem.extra.check;

import com.solberix.mem.extra.data.SingleMemoryData;

import java.util.concurrent.atomic.AtomicBoolean;

public class FusionCollect<T> {
    private AtomicBoolean available;
    private volatile Throwable throwable;
    private final SingleMemoryData<T>[] memoryDataArray;

    public Thread getMainThread() {
        return mainThread;
    }

    private final Thread mainThread;

    public FusionCollect(int size) {
        this.available = new AtomicBoolean(true);
        this.memoryDataArray = new SingleMemoryData[size];
        this.mainThread = Thread.currentThread();
    }

    public void set(int index, SingleMemoryData<T> data) {
        memoryDataArray[index] = data;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public SingleMemoryData<T>[] getMemoryDataArray() {
        return memoryDataArray;
    }

    /**
     * @return true success record
     */
    public boolean recordError(Throwable throwable) {
        if (throwable == null) return false;
        // compareAndSet keeps only the first error, even when worker threads race to record one.
        boolean succeed = available.compareAndSet(true, false);
        if (succeed) {
            this.throwable = throwable;
        }
        return succeed;
    }

    public void release() {
        for (int i = 0; i < memoryDataArray.length; i++) {
            if (memoryDataArray[i] != null) {
                memoryDataArray[i].release();
                memoryDataArray[i] = null;
            }
        }
    }

    public boolean available() {
        return available.get();
    }
}
