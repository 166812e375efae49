/*
 * Collects one JsonStageOperatorMetric per stage of a job and renders the whole job as a single
 * JSON document. Stages register through metric, which creates each stage's collector exactly
 * once. out writes the job description, the optional analyzed and optimized plan trees, and the
 * stage metrics ordered by stage index. The variant without a stream builds the text in memory and
 * passes it to the process-wide MetricOut.
 */
package com.lorbenex.polars.metric;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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

public class JsonJobOperatorMetric implements JobOperatorMetric {
    private static final Logger LOGGER = LoggerFactory.getLogger(JsonJobOperatorMetric.class);
    private final Job task;
    // 缓存阶段的监控数据
    private final Map<Stage, StageOperatorMetric> metricMap = new HashMap<>();

    public JsonJobOperatorMetric(Job task) {
        this.task = task;
    }

    @Override
    public StageOperatorMetric metric(Stage stage) {
        // Only stages that belong to this job are accepted; any other stage fails the argument
        // check.
        Preconditions.checkArgument(task.contains(stage));
        // Registration happens once per stage: a second call for the same stage throws
        // IllegalStateException instead of returning the existing collector.
        if (!metricMap.containsKey(stage)) {
            JsonStageOperatorMetric metric = new JsonStageOperatorMetric(stage);
            metricMap.put(stage, metric);
            return metric;
        }
        throw new IllegalStateException("Stage:[" + stage.getName() + "] exists");
    }

    @Override
    public void out(PlanNode analyzedNode, PlanNode optimizedNode) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            out(stream, analyzedNode, optimizedNode);
        } catch (IOException e) {
            // An I/O failure is only logged; whatever was written before it is still appended
            // below.
            LOGGER.error("print task:" + task.getName() + " metric got error", e);
        }
        // The buffer is decoded as UTF-8, matching how the stream variant encodes its output.
        MetricOuts.getMetricOut().append(new String(stream.toByteArray(), StandardCharsets.UTF_8));
    }

    @Override
    public void out(OutputStream stream, PlanNode analyzedNode, PlanNode optimizedNode) throws IOException {
        JSONArray metricsJSONArray = new JSONArray();
        JSONObject jsonData = new JSONObject();
        jsonData.put("job", task.toJson());
        // A plan section is left out entirely when its node is null.
        if (analyzedNode != null) {
            jsonData.put("analyzed Info", PlanNodePrinter.postOrder2Json(analyzedNode));
        }
        if (optimizedNode != null) {
            jsonData.put("optimized Info", PlanNodePrinter.postOrder2Json(optimizedNode));
        }
        // The array is indexed by Stage.getIndex, so registered stages need indexes 0 to n-1:
        // stages 0, 1 and 2 fill an array of length 3.
        JsonStageOperatorMetric[] metrics = new JsonStageOperatorMetric[metricMap.size()];
        metricMap.entrySet().stream().forEach(new Consumer<Map.Entry<Stage, StageOperatorMetric>>() {
            @Override
            public void accept(Map.Entry<Stage, StageOperatorMetric> entry) {
                metrics[entry.getKey().getIndex()] = (JsonStageOperatorMetric) entry.getValue();
            }
        });
        for (int i = 0; i < metrics.length; i++) {
            metricsJSONArray.add(metrics[i].fetchMetric());
        }
        jsonData.put("metrics", metricsJSONArray);
        // A blank line separates consecutive job documents written to the same sink.
        stream.write(jsonData.toString().getBytes(StandardCharsets.UTF_8));
        stream.write("\n\n".getBytes(StandardCharsets.UTF_8));
    }


}
