/*
 * Lifecycle states of a cache task; every state other than RUNNING, including NOT_FOUND, counts as
 * finished.
 */
package com.solberix.adapt.polars.impl.write.cache;

import java.io.Serializable;

public enum CacheStatus implements Serializable {
    RUNNING,
    SUCCESS,
    FAILED,
    CANCELLED,
    NOT_FOUND;

    public boolean isRunning() {
        return this == RUNNING;
    }

    public boolean isFinished() {
        return !isRunning();
    }
}
