/*
 * Cleanup policy: match says when to run, and clean removes tables older than expiredTime.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space;

public interface SpaceCleanStrategy {

    boolean match();

    long expiredTime();

    void clean();

}
