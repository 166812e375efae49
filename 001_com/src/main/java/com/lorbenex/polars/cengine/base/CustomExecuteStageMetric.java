/*
 * Collects per-operator metrics for one stage, keyed by numeric operator id, and writes them as a
 * text report ordered by id. Operators fetch their metric by id while running; out prints a header
 * with the stage index and description, then one line per operator with its indent, title and up
 * to three ticker values.
 */
package com.lorbenex.polars.cengine.base;

import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.metric.OperatorMetric;
import com.lorbenex.polars.metric.SimpleOperatorMetric;
import com.lorbenex.polars.metric.StageOperatorMetric;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomExecuteStageMetric implements StageOperatorMetric {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomExecuteStageMetric.class);
    private final Stage stage;

    /**
     * Keyed by the parsed id, so asking for the same id twice returns the same metric instance.
     */
    private Map<Integer, OperatorMetric> metrics = new HashMap<>();

    public CustomExecuteStageMetric(Stage stage) {
        this.stage = stage;
    }


    /**
     * Indent for an operator's depth, one marker character per level; zero or a negative depth
     * gives an empty string.
     */
    static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        for (; n > 0; n--) {
            sb.append('\u00B7');
        }
        return sb.toString();
    }

    @Override
    public OperatorMetric metric(String id) {
        // The id must be a decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException.
        return metrics.computeIfAbsent(Integer.parseInt(id), (k) -> {
            return new SimpleOperatorMetric(id);
        });
    }

    @Override
    public Map<Integer, OperatorMetric> getOperators() {
        // A copy, so metrics registered later do not show up in the returned map.
        return ImmutableMap.copyOf(metrics);
    }

    @Override
    public void out(OutputStream stream) throws IOException {
        StringBuffer sb = new StringBuffer();
        int[] ids = metrics.keySet().stream().mapToInt(Integer::intValue).toArray();
        Arrays.sort(ids);
        // Sized by the largest id so the loop below walks ids in ascending order: ids 0 and 3 give
        // length 4, and slots 1 and 2 stay null and are skipped.
        OperatorMetric[] metricsByIndex = new OperatorMetric[(ids.length == 0) ? 0 : (ids[ids.length - 1] + 1)];
        metrics.forEach((integer, operatorMetric) -> {
            metricsByIndex[integer] = operatorMetric;
        });

        for (int i = 0; i < metricsByIndex.length; i++) {
            OperatorMetric metric = metricsByIndex[i];
            if (metric == null) {
                continue;
            }
            int metricId = Integer.parseInt(metric.getId());
            // Line form: id padded to three digits, depth indent, title, then the AllData,
            // initIterator and next ticker values where present and blank otherwise; id 3 at depth
            // 2 starts with 003 and two markers.
            String item = String.format("%03d", metricId) + " " + spaces(metric.getDepth()) + metric.getTitle() + " " + (metric.getTicker().containsMetric("AllData") ? metric.getTicker().getMetric("AllData").toString() : "") +
                    " " + (metric.getTicker().containsMetric("initIterator") ? metric.getTicker().getMetric("initIterator").toString() : "") +
                    " " + (metric.getTicker().containsMetric("next") ? metric.getTicker().getMetric("next").toString() : "");
            sb.append(item).append("\n");

        }
        StringBuffer r = new StringBuffer();
        r.append("stage[").append(stage.getIndex()).append("]:").append(stage.toString()).append("\n")
                .append("metric:\n").append(sb.toString()).append("\n");
        stream.write(r.toString().getBytes(StandardCharsets.UTF_8));
    }

}
