/*
 * Layers a private attribute store over another session: puts, removes and release act only on the
 * local closure store, while reads check the local store first and then fall back to the delegate.
 */
package com.solberix.performance.perform.session;

import com.solberix.api.perform.PerformThreadSession;
import com.solberix.api.perform.PerformThreadSessionImpl;
import com.solberix.perform.PerformKey;

public class ClosureThreadSession implements PerformThreadSession {
    private PerformThreadSession delegate;
    private PerformThreadSession closure = new PerformThreadSessionImpl();

    public ClosureThreadSession(PerformThreadSession delegate) {
        this.delegate = delegate;
    }

    @Override
    public <T> void putAttribute(PerformKey<T> key, T obj) {
        closure.putAttribute(key, obj);
    }

    @Override
    public <T> T getAttribute(PerformKey<T> key) {
        // A null from the closure store counts as absent, so the delegate's value is returned
        // instead.
        T attribute = closure.getAttribute(key);
        if (attribute != null) {
            return attribute;
        }
        return delegate.getAttribute(key);
    }

    @Override
    public <T> void removeAttribute(PerformKey<T> key) {
        closure.removeAttribute(key);
    }

    @Override
    public void release() {
        closure.release();
    }
}
