/*
 * Counts calls in a thread-safe way. Each time the count reaches the threshold, it resets to zero
 * and calls the listener once, with a private shared event and a null parameter. reset drops the
 * count without notifying anyone.
 */
package com.fr.event;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 计数器，连续计数达到阈值时通知监听器
 */
public class Counter {

    private static final Event<Null> REACHED = new BaseEvent<Null>();

    private final int threshold;
    private final Listener listener;
    private final AtomicInteger count = new AtomicInteger();

    private Counter(int threshold, Listener listener) {
        this.threshold = threshold;
        this.listener = listener;
    }

    public static Counter on(int threshold, ListenerAdaptor listener) {
        return new Counter(threshold, listener);
    }

    /**
     * 计数一次，达到阈值时触发监听并重新计数
     */
    public void count() {
        int current = count.incrementAndGet();
        // compareAndSet lets only one of several racing threads that hit the threshold do the
        // reset and notify. For example, with threshold 3 the third call sees 3, sets 0 and
        // notifies.
        if (current >= threshold && count.compareAndSet(current, 0)) {
            listener.on(REACHED, null);
        }
    }

    /**
     * 重新计数
     */
    public void reset() {
        count.set(0);
    }
}
