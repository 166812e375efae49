/*
 * Static helpers that return per-resource read and write counters, each looked up from
 * MetricsSystem by the resource path and a fixed metric key.
 */
package com.lorbenex.polars.metric;

import com.codahale.metrics.Counter;
import com.lorbenex.polars.core.XPath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricTools {

    private static final Logger LOGGER = LoggerFactory.getLogger(MetricTools.class);


    public static Counter getTableReadCount(XPath resource) {
        return MetricsSystem.counter(resource, "tableReadCount");
    }

    public static Counter getTableWriteCount(XPath resource){
        return MetricsSystem.counter(resource, "tableWriteCount");
    }


}
