/*
 * Holds the operator metrics of one stage keyed by numeric operator id and writes them as a text
 * table, one line per operator in ascending id order. metric(id) creates an entry on first use and
 * returns the same one afterwards. out formats each entry with its depth shown as dot indentation
 * and passes the finished text through TraceManager before writing it.
 */
package com.lorbenex.polars.metric;

import com.lorbenex.polars.execution.Stage;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleStageOperatorMetric implements StageOperatorMetric {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleStageOperatorMetric.class);

    private final Stage stage;

    private Map<Integer, OperatorMetric> metrics = new HashMap<>();

    public SimpleStageOperatorMetric(Stage stage) {
        this.stage = stage;
    }

    /**
     * Returns one middle dot per unit of depth, so spaces(3) gives three dots; zero or a negative
     * value gives an empty string.
     */
    static String spaces(int i) {
        StringBuilder sb = new StringBuilder();
        while (i > 0) {
            sb.append("·");
            i--;
        }
        return sb.toString();
    }

    @Override
    public OperatorMetric metric(String id) {
        // The id string must parse as an integer or NumberFormatException is thrown. Ids such as 7
        // and 07 map to the same key, and the metric keeps whichever string created it.
        return metrics.computeIfAbsent(Integer.parseInt(id), k -> new SimpleOperatorMetric(id));
    }

    @Override
    public Map<Integer, OperatorMetric> getOperators() {
        return ImmutableMap.copyOf(metrics);
    }

    @Override
    public void out(OutputStream stream) throws IOException {
        StringBuffer sb = new StringBuffer();
        int[] ids = metrics.keySet().stream().mapToInt(Integer::intValue).toArray();
        Arrays.sort(ids);
        // The array is sized to the largest id plus one and indexed by id, which orders the
        // metrics. For example, ids {2, 5} give six slots, and the four null slots are skipped
        // below. Ids must be non-negative for the store to succeed.
        OperatorMetric[] ml = new OperatorMetric[ids.length == 0 ? 0 : ids[ids.length - 1] + 1];
        metrics.forEach((integer, operatorMetric) -> ml[integer] = operatorMetric);
        long max = 0;
        for (int i = 0; i < ml.length; i++) {
            OperatorMetric metric = ml[i];
            if (metric != null) {
                // nodeId is parsed again from the metric's own id string, so an id of 7 prints as
                // 007 through %03d.
                int nodeId = Integer.parseInt(metric.getId());
                String dictTag = "";
                if (metric.getLowCardChannels() != null && metric.getLowCardChannels().length > 0) {
                    dictTag = " [tag:dict, dictCols=" + Arrays.toString(metric.getLowCardChannels()) + "]";
                }
                // Line layout: three-digit id, depth dots, title, open and next tick metrics,
                // optional dynamic detail and dict tag, then row and column counts. For example,
                // id 3 at depth 2 starts with "003 ··".
                String item = String.format("%03d", nodeId) + " "
                        + spaces(metric.getDepth()) + metric.getTitle() + " "
                        + metric.getTicker().getMetric("open").toString() +
                        " " + metric.getTicker().getMetric("next").toString() +
                        " " + (metric.getTicker().containsMetric("dynamic") ? metric.getTicker().getDetailInfo("dynamic").toString() : "") + dictTag +
                        " rows=" + metric.getRowSize() + " cols=" + metric.getColumnSize();

                String extraInfo = metric.getExtraInfo();
                if (extraInfo != null && !extraInfo.isEmpty()) {
                    item += " " + extraInfo;
                }
                if (max < item.length()) {
                    max = item.length();
                }

                sb.append(item).append("\n");
            }
        }

        StringBuffer r = new StringBuffer();
        r.append("stage[").append(stage.getIndex()).append("]:").append(stage.toString()).append("\n")
                .append("metric:\n")
                .append(sb.toString()).append("\n");

        // TraceManager.toString lets a registered TraceBI transform the text; the default returns
        // it unchanged.
        stream.write(TraceManager.toString(r).getBytes(StandardCharsets.UTF_8));
    }

}
