/*
 * Callback notified when a tracked resource starts and when it ends, with the cause of the end.
 */
package com.lorbenex.polars.spi.tools;

import javax.annotation.Nullable;

public interface ResourceHandler<K, V> {
    void start(K resourceId, V trace);

    void end(@Nullable K resourceId, V trace, Cause cause);

    enum Cause {
        COMMON, ORPHAN
    }
}
