/*
 * Keeps one PerformThreadSession per thread in a static ThreadLocal. getInstance returns a fresh,
 * stateless handle, so all handles share the same per-thread slot. A thread calls init before get
 * or update, since get returns null until then, and calls remove to clear its slot.
 */
package com.solberix.api.perform;

import com.solberix.perform.PerformKey;

import java.util.Objects;

public class PerformSessionContext {

    private static ThreadLocal<PerformThreadSession> threadLocal = new ThreadLocal<>();

    public static PerformSessionContext getInstance() {
        return new PerformSessionContext();
    }

    public PerformSessionContext init() {
        return init(new PerformThreadSessionImpl());
    }

    public PerformSessionContext init(PerformThreadSession parent) {
        threadLocal.set(parent);
        return this;
    }

    /**
     * If init was never called on this thread, the update wraps null and all its calls do nothing.
     */
    public PerformSessionUpdate update() {
        return new PerformSessionUpdate(get());
    }

    public PerformThreadSession get() {
        return threadLocal.get();
    }

    public void remove() {
        threadLocal.remove();
    }


    public static class PerformSessionUpdate {

        private PerformThreadSession threadSession;

        public PerformSessionUpdate(PerformThreadSession threadSession) {
            this.threadSession = threadSession;
        }

        public <T> PerformSessionUpdate inject(PerformKey<T> key, T obj) {
            // Null values are skipped rather than stored, so inject cannot clear a key; use remove
            // for that.
            if (threadSession != null && Objects.nonNull(obj)) {
                threadSession.putAttribute(key, obj);
            }
            return this;
        }

        public <T> PerformSessionUpdate remove(PerformKey<T> key) {
            if (threadSession != null) {
                threadSession.removeAttribute(key);
            }
            return this;
        }

    }

}
