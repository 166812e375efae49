/*
 * Keeps a count of live resources and a deque of idle ones behind the pool's own monitor. acquire,
 * release, gc and close change both under that monitor, and create and destroy run outside it. A
 * slot is reserved by raising the count before create runs and given back if create fails, so the
 * count stays within maxSize even while creations are under way. Waiting callers sleep on the
 * monitor and are woken by each release, failed creation, expiry or close.
 */
package com.lorbenex.polars.tools.resource;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A pool of at most maxSize resources that creates them on demand and destroys the ones left idle
 * too long. acquire takes the most recently released idle resource, creates one while fewer than
 * maxSize exist, or waits for a release. When a gc executor is set, idle resources older than the
 * idle timeout are destroyed periodically, keeping at least minIdle of them.
 */
public abstract class DynamicResourcePool<T> implements Pool<T> {

    private final Options options;
    private final int maxSize;
    private final Deque<Idle<T>> idle = new ArrayDeque<>();
    private final ScheduledFuture<?> gcFuture;
    /**
     * Resources handed out, idle, or being created; a slot is counted from the moment it is
     * reserved.
     */
    private int created;
    private boolean closed;

    protected DynamicResourcePool(Options options, int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize must be positive: " + maxSize);
        }
        this.options = Objects.requireNonNull(options, "options is null");
        this.maxSize = maxSize;
        if (options.gcExecutor != null) {
            this.gcFuture = options.gcExecutor.scheduleWithFixedDelay(this::gc,
                    options.initialDelayMs, options.gcIntervalMs, TimeUnit.MILLISECONDS);
        } else {
            this.gcFuture = null;
        }
    }

    /**
     * Creates a new resource.
     */
    protected abstract T create() throws IOException;

    /**
     * Releases what a resource holds once the pool drops it.
     */
    protected abstract void destroy(T resource);

    @Override
    public T acquire() throws IOException {
        try {
            // Long.MAX_VALUE means no deadline, so this waits until a resource is free or the pool
            // is closed. The TimeoutException branch only meets the checked signature.
            return acquire(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new IOException(e);
        }
    }

    @Override
    public T acquire(long timeout, TimeUnit unit) throws TimeoutException, IOException {
        long deadline = timeout == Long.MAX_VALUE ? Long.MAX_VALUE : System.currentTimeMillis() + unit.toMillis(timeout);
        synchronized (this) {
            while (true) {
                if (closed) {
                    throw new IOException("Resource pool is closed");
                }
                // The most recently released resource is taken first, so older idle ones are left
                // to age toward expiry in gc.
                Idle<T> last = idle.pollLast();
                if (last != null) {
                    return last.resource;
                }
                if (created < maxSize) {
                    // The slot is reserved here, and create runs after the monitor is left, so a
                    // slow creation doesn't hold up other callers.
                    created++;
                    break;
                }
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    throw new TimeoutException("No resource released within " + timeout + " " + unit);
                }
                try {
                    // Object.wait takes milliseconds. Any release, failed creation, expiry or
                    // close ends the wait early, and the loop checks again.
                    wait(Math.min(wait, Integer.MAX_VALUE));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("Interrupted while waiting for a resource", e);
                }
            }
        }
        try {
            return create();
        } catch (IOException | RuntimeException | Error e) {
            synchronized (this) {
                // Gives the reserved slot back and wakes the waiters, one of which may now create
                // in its place; the failure is then rethrown unchanged.
                created--;
                notifyAll();
            }
            throw e;
        }
    }

    @Override
    public void release(T resource) {
        Objects.requireNonNull(resource, "resource is null");
        boolean drop;
        synchronized (this) {
            // With maxIdle fixed at Integer.MAX_VALUE, a release drops its resource only once the
            // pool is closed.
            drop = closed || idle.size() >= options.maxIdle;
            if (drop) {
                created--;
            } else {
                idle.addLast(new Idle<>(resource, System.currentTimeMillis()));
            }
            // Notifies in both cases: a queued resource can be taken, and a dropped one frees a
            // slot for creation.
            notifyAll();
        }
        if (drop) {
            destroy(resource);
        }
    }

    /**
     * Number of resources created and not yet destroyed.
     */
    @Override
    public synchronized int size() {
        return created;
    }

    /**
     * Destroys the idle resources that have waited longer than the idle timeout.
     */
    private void gc() {
        Deque<T> expired = new ArrayDeque<>();
        synchronized (this) {
            // An entry expires when it was released at or before now minus the timeout: with a
            // 300000 ms timeout at time 1000000, entries released at 700000 or earlier go.
            long deadline = System.currentTimeMillis() - options.idleTimeoutMs;
            Iterator<Idle<T>> iterator = idle.iterator();
            // Walks from the head, where the oldest releases sit, and stops once only minIdle
            // entries remain.
            while (iterator.hasNext() && idle.size() > options.minIdle) {
                Idle<T> entry = iterator.next();
                if (entry.since <= deadline) {
                    iterator.remove();
                    created--;
                    expired.add(entry.resource);
                }
            }
            if (!expired.isEmpty()) {
                notifyAll();
            }
        }
        for (T resource : expired) {
            destroy(resource);
        }
    }

    /**
     * Destroys the idle resources; resources released later are destroyed at once.
     */
    @Override
    public void close() {
        Deque<Idle<T>> drained;
        synchronized (this) {
            closed = true;
            // Copies the idle entries so they can be destroyed after the monitor is left. Only
            // idle ones leave the count here; handed-out ones leave it when released, since
            // release destroys them once the pool is closed.
            drained = new ArrayDeque<>(idle);
            created -= idle.size();
            idle.clear();
            notifyAll();
        }
        if (gcFuture != null) {
            // cancel(false) lets a gc run already in progress finish instead of interrupting it.
            gcFuture.cancel(false);
        }
        for (Idle<T> entry : drained) {
            destroy(entry.resource);
        }
    }

    /**
     * An idle resource together with the time, in ms, at which it was released.
     */
    private static final class Idle<T> {
        private final T resource;
        private final long since;

        private Idle(T resource, long since) {
            this.resource = resource;
            this.since = since;
        }
    }

    /**
     * Only the gc executor and the first delay can be changed; the interval, the timeout and both
     * idle bounds are fixed.
     */
    public static class Options {
        private ScheduledExecutorService gcExecutor;
        private long initialDelayMs = 60_000L;
        private final long gcIntervalMs = 60_000L;
        private final long idleTimeoutMs = 300_000L;
        private final int minIdle = 0;
        private final int maxIdle = Integer.MAX_VALUE;

        private Options() {
        }

        /**
         * No gc executor; idle resources expire after five minutes, checked every minute.
         */
        public static Options defaultOptions() {
            return new Options();
        }

        public Options setGcExecutor(ScheduledExecutorService gcExecutor) {
            this.gcExecutor = gcExecutor;
            return this;
        }

        /**
         * Delay in ms before the first gc run. It takes effect only if set before the pool is
         * built, because the constructor schedules gc.
         */
        public Options setInitialDelayMs(long initialDelayMs) {
            this.initialDelayMs = initialDelayMs;
            return this;
        }




    }
}
