/*
 * Collects one stage metric per stage of a job and renders a text report of the job, its analyzed
 * and optimized plan trees, and the operator metrics of each registered stage. metric(stage)
 * registers a stage once. out(planNode, optimizedNode) renders the report into memory and appends
 * the text to the metric output from MetricOuts.
 */
package com.lorbenex.polars.metric;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleJobOperatorMetric implements JobOperatorMetric {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJobOperatorMetric.class);

    private final Job task;

    /**
     * Entries are added only by metric(stage) and are read when the report is written.
     */
    private final Map<Stage, StageOperatorMetric> metricMap = new HashMap<>();

    public SimpleJobOperatorMetric(Job task) {
        this.task = task;
    }

    @Override
    public StageOperatorMetric metric(Stage stage) {
        // The stage must belong to this job. A second request for the same stage throws, so each
        // stage keeps a single metric object.
        Preconditions.checkArgument(task.contains(stage));
        if(!metricMap.containsKey(stage)) {
            SimpleStageOperatorMetric metric = new SimpleStageOperatorMetric(stage);
            metricMap.put(stage, metric);
            return metric;
        } else {
            throw new IllegalStateException("Stage:[" + stage.getName() + "] exists");
        }
    }

    @Override
    public void out(PlanNode planNode, PlanNode optimizedNode) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            out(stream,planNode,optimizedNode);
        } catch (IOException e) {
            LOGGER.error("print task:" + task.getName() + " metric got error",e);
        }
        MetricOuts.getMetricOut().append(new String(stream.toByteArray(), StandardCharsets.UTF_8));
    }

    @Override
    public void out(OutputStream stream, PlanNode planNode, PlanNode optimizedNode) throws IOException {
        StringBuffer r = new StringBuffer();
        r.append("Job:").append(task.toString()).append("\n");
        // Either plan tree may be null, and its section is then left out.
        if(planNode != null){
            r.append("analyzed info:").append("\n");
            r.append(PlanNodePrinter.postOrder(planNode));
            r.append("\n");
        }
        if(optimizedNode != null){
            r.append("optimized info:").append("\n");
            r.append(PlanNodePrinter.postOrder(optimizedNode));
            r.append("\n");
        }

        stream.write(r.toString().getBytes(StandardCharsets.UTF_8));

        StageOperatorMetric[] metrics = new StageOperatorMetric[metricMap.size()];

        // Each metric is stored at its stage's index, so stages print in index order. For example,
        // stages registered as index 1 then index 0 fill a two-slot array and stage 0 prints
        // first. This requires the registered indexes to be exactly 0 through size-1.
        metricMap.entrySet().stream().forEach(new Consumer<Map.Entry<Stage, StageOperatorMetric>>() {
            @Override
            public void accept(Map.Entry<Stage, StageOperatorMetric> stageStageOperatorMetricEntry) {
                metrics[stageStageOperatorMetricEntry.getKey().getIndex()] = stageStageOperatorMetricEntry.getValue();
            }
        });
        for (int i = 0; i < metrics.length; i++) {
            metrics[i].out(stream);
        }
        // Two newlines close the job's block after all stage sections.
        stream.write("\n\n".getBytes(StandardCharsets.UTF_8));
    }
}
