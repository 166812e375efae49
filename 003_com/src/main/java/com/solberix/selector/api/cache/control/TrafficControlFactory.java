/*
 * Builds a new TrafficControlImpl on each call, so separate callers get separate lock maps.
 */
package com.solberix.selector.api.cache.control;

public class TrafficControlFactory {
    public static TrafficControl create() {
        return new TrafficControlImpl();
    }
}
