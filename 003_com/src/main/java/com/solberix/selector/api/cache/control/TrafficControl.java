/*
 * Declares per-key locking: offer takes any key and returns a releasable handle.
 */
package com.solberix.selector.api.cache.control;

public interface TrafficControl {
    TrafficControlLock offer(Object name);

    boolean isEmpty();
}
