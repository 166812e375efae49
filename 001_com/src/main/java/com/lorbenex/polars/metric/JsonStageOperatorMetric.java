/*
 * Holds the operator metrics of one stage, keyed by numeric operator id. fetchMetric turns them
 * into a JSON object with the stage description and the operators in ascending id order. Operators
 * are created on first request through metric and reused afterwards; each is serialized through
 * its own toJson output.
 */
package com.lorbenex.polars.metric;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonStageOperatorMetric implements StageOperatorMetric {
    private static final Logger LOGGER = LoggerFactory.getLogger(JsonStageOperatorMetric.class);
    private final Stage stage;
    private Map<Integer, OperatorMetric> metrics = new HashMap<>();

    public JsonStageOperatorMetric(Stage stage) {
        this.stage = stage;
    }

    /**
     * Builds a string of n middle-dot characters; zero or a negative n yields an empty string.
     */
    static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        while (n-- > 0) {
            sb.append("·");
        }
        return sb.toString();
    }

    @Override
    public OperatorMetric metric(final String id) {
        // The id must parse as an int, or NumberFormatException is thrown. The same id always
        // returns the same SimpleOperatorMetric.
        return metrics.computeIfAbsent(Integer.parseInt(id), k -> new SimpleOperatorMetric(id));
    }

    @Override
    public void out(OutputStream stream) throws IOException {

    }

    @Override
    public Map<Integer, OperatorMetric> getOperators() {
        // Returns an immutable copy, so operators registered later do not appear in a map already
        // handed out.
        return ImmutableMap.copyOf(metrics);
    }

    public JSONObject fetchMetric() throws IOException {
        JSONObject jsonData = new JSONObject();
        JSONArray metricsList = new JSONArray();
        jsonData.put("stage", stage.toJson());
        int[] ids = metrics.keySet().stream().mapToInt(Integer::intValue).toArray();
        Arrays.sort(ids);

        // Sized by the largest id plus one: ids {0, 3} give length 4 with slots 0 and 3 filled.
        // The null gaps are skipped below, which yields ascending id order.
        OperatorMetric[] ml = new OperatorMetric[ids.length == 0 ? 0 : ids[ids.length - 1] + 1];
        metrics.forEach((integer, operatorMetric) -> ml[integer] = operatorMetric);
        for (int i = 0; i < ml.length; i++) {
            // The cast holds because metric only ever creates SimpleOperatorMetric entries.
            SimpleOperatorMetric metric = (SimpleOperatorMetric) ml[i];
            if (null != metric) {
                // The operator's JSON text is parsed back into an object so that it nests as
                // structure rather than as a string.
                metricsList.add(JSON.parseObject(metric.toJson()));
            }
        }
        jsonData.put("metric", metricsList);
        return jsonData;
    }
}
