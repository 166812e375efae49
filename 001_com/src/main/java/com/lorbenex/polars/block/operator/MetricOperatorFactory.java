/*
 * Chooses the metric wrapper for a source. A DynamicOperator source gets a DynamicMetricOperator,
 * and any other source gets a plain MetricOperator, built with the same node id, stage id and
 * depth.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.DynamicOperator;
import com.lorbenex.polars.block.planner.plan.PlanNodeId;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;

public class MetricOperatorFactory {
    public static MetricOperator create(BlockIterator<Context> source, Optional<PlanNodeId> planNodeId, int metricStageId, int depth) {
        if (source instanceof DynamicOperator) {
            return new DynamicMetricOperator(source, planNodeId, metricStageId, depth);
        } else {
            return new MetricOperator(source, planNodeId, metricStageId, depth);
        }
    }
}
