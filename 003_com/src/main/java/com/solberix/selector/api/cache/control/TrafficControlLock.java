/*
 * Handle that offer returns; release gives back what offer acquired.
 */
package com.solberix.selector.api.cache.control;

public interface TrafficControlLock {
    public void release();
}
