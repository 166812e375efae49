/*
 * Wraps a value so that the memory it holds can later be given back to the creating thread's
 * MemManager account through delayRelease. The owner is captured at creation, so the release can
 * run on any thread and still debit that account.
 */
package com.lorbenex.polars.mem;

import com.lorbenex.polars.mem.model.SizeOfEngine;
import com.lorbenex.polars.mem.model.SizeOfEngineFactory;

public class DelayReleaseObject<T> {

    private Thread owner;

    /**
     * -1 means the size is unknown, and it is then measured with the size engine at release time.
     */
    private long dataSize = -1L;

    private T data;

    private boolean released = false;

    private SizeOfEngine sizeOfEngine = SizeOfEngineFactory.buildSizeOfEngine();

    private DelayReleaseObject(Thread owner, long dataSize, T data) {
        this.owner = owner;
        this.dataSize = dataSize;
        this.data = data;
    }

    private DelayReleaseObject(Thread owner, long dataSize, T data, SizeOfEngine sizeOfEngine) {
        this.owner = owner;
        this.dataSize = dataSize;
        this.data = data;
        this.sizeOfEngine = sizeOfEngine;
    }

    public static <T> DelayReleaseObject<T> create(T data) {
        return new DelayReleaseObject<>(Thread.currentThread(), -1L, data);
    }


    public T get() {
        return data;
    }

    /**
     * Acts at most once per instance; after the first call, released is set and later calls do
     * nothing.
     */
    public void delayRelease() {
        if (!released) {
            if (dataSize != -1L) {
                MemManager.release(owner, dataSize);
            } else {
                MemManager.release(owner, sizeOfEngine.sizeOf(data));
            }
            released = true;
        }
    }
}
