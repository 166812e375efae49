/*
 * Per-job metric collector that hands out one StageOperatorMetric per stage. It writes the
 * gathered data, together with the analyzed and optimized plans, either to a given stream or to
 * the shared metric output.
 */
package com.lorbenex.polars.metric;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.Stage;

import java.io.IOException;
import java.io.OutputStream;

public interface JobOperatorMetric {

    /**
     * 返回指定Stage的指标
     */
    StageOperatorMetric metric(Stage stage);

    /**
     * 把指标中的数据打印到输出流
     *
     * @param stream
     */
    void out(OutputStream stream, PlanNode analyzedNode, PlanNode optimizedNode) throws IOException;

    /**
     * 把指标中的数据输出到MetricOut
     */
    void out(PlanNode analyzedNode, PlanNode optimizedNode);
}
