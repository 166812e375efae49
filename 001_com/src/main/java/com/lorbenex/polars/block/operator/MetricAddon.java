/*
 * Lets a source receive the MetricOperator that wraps it.
 */
package com.lorbenex.polars.block.operator;

public interface MetricAddon {
    void registerMetric(MetricOperator metric);
}
