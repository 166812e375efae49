/*
 * Waits for a push signal, possibly blocking, and can be interrupted while waiting.
 */
package com.lorbenex.polars.cluster.node.worker;

public interface PushSignal {
    boolean waitPushSignal() throws InterruptedException;
}
