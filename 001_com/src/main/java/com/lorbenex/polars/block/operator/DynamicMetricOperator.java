/*
 * Adds one timing metric named "dynamic" to MetricOperator and restarts it whenever the source
 * reports a dynamic change. initMetrics creates the tick paused, open resumes it, each change
 * records and resumes it, and close pauses it once.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.DynamicOperator;
import com.lorbenex.polars.block.planner.plan.PlanNodeId;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 动态执行统计 对应 MetricOperator
 */

public class DynamicMetricOperator extends MetricOperator {

    protected volatile boolean isPaused = false;

    public DynamicMetricOperator(final BlockIterator<Context> source, Optional<PlanNodeId> planNodeId, int metricStageId, int depth) {
        super(source, planNodeId, metricStageId, depth);
        ((DynamicOperator) source).setDynamicChangeConsumer(Optional.of((Consumer<String>) this::dynamicChange));
    }

    @Override
    public void open(Context context) {
        super.open(context);
        metric.resumeTick("dynamic");
    }

    @Override
    protected void initMetrics() {
        super.initMetrics();
        metric.createPausedTick("dynamic");
    }

    private void dynamicChange(String name) {
        metric.recordAndPause("dynamic");
        metric.resumeTick("dynamic");
    }

    @Override
    public void close() throws IOException {
        // The isPaused flag lets repeated close calls pause the tick only the first time.
        if (!this.isPaused) {
            this.isPaused = true;
            metric.pauseTick("dynamic");
        }
        super.close();
    }

}
