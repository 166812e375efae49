/*
 * Destination for finished metric text, such as job metric reports.
 */
package com.lorbenex.polars.metric;

public interface MetricOut {
    void append(String info);
}
