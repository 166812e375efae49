/*
 * Contract for counting memory charged to one registered thread, with clamped and raw totals,
 * marked NotThreadSafe.
 */
package com.solberix.mem.thread;

import com.fr.third.javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public interface ThreadMemManager {
    Thread getRegisterThread();

    void release(long delta);

    boolean available();

    void report(long delta);

    long getThreadMem();

    long getPreciseThreadMem();

    void reset();

    String threadName();
}
