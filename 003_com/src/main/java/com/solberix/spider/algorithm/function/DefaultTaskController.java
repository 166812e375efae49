/*
 * Tracks task failure. notifyFailed stores the throwable, replacing any earlier one, and marks the
 * controller invalid. Nothing here ever sets it valid again.
 */
package com.solberix.spider.algorithm.function;

import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultTaskController implements TaskController {
    private final AtomicBoolean valid = new AtomicBoolean(true);
    private Throwable throwable;


    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public void notifyFailed(Throwable throwable) {
        this.throwable = throwable;
        valid.compareAndSet(true, false);
    }

    @Override
    public boolean isValid() {
        return valid.get();
    }
}
