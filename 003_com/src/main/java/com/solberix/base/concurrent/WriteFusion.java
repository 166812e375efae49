/*
 * Waits on every added com.solberix Future in order and remembers only the first failure. After
 * all futures have been awaited, it throws that failure through EngineExceptionHandlerManager, as
 * Fusion.await does.
 */
package com.solberix.base.concurrent;

import com.solberix.base.concurrent.future.Future;
import com.solberix.exception.handler.EngineExceptionHandlerManager;

import java.util.ArrayList;

public final class WriteFusion<T> {
    private ArrayList<Future<T>> futures = new ArrayList<>();

    public WriteFusion<T> add(Future<T> future) {
        futures.add(future);
        return this;
    }

    public void await() {
        Throwable throwable = null;
        for (Future<T> f : futures) {
            try {
                f.get();
            } catch (Throwable e) {
                throwable = throwable == null ? e : throwable;
            }
        }
        if (throwable != null) {
            throw EngineExceptionHandlerManager.INSTANCE.handle(throwable);
        }
    }
}
