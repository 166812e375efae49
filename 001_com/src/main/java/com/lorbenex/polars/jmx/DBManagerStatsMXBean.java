/*
 * Publishes the cached plan count and plan cache hits and misses over JMX.
 */
package com.lorbenex.polars.jmx;

import javax.management.MXBean;

@MXBean
public interface DBManagerStatsMXBean {
    long getCachedPlans();

    long getCachePlansHits();

    long getCachePlansMisses();
}
