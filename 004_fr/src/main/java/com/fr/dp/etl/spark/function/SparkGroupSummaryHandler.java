/*
 * Runs a group-and-summarize step on a Spark dataset. The constructor unpacks a nested JSON
 * configuration into dimension, metric and table-name settings. handle takes the first input frame
 * and checks that each dimension's field name is one of the input dataset's columns. It then
 * passes the three settings as a GroupSummaryEntity to the frame's groupSummary. Metrics go
 * through without any column check here.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.common.GroupSummaryEntity;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.query.group.dimension.FdlDimension;
import com.fr.dp.query.group.metric.FdlMetric;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkGroupSummaryHandler implements SparkStepHandler<Dataset<Row>> {
    private List<FdlDimension> dimensions;
    private List<FdlMetric> metrics;
    private String tableName;

    /**
     * With null options all three fields are left null. The settings sit as a JSON string under
     * "tableJsonStr", so that string is parsed into its own Configuration before dimensions,
     * metrics and tableName are read from it.
     */
    public SparkGroupSummaryHandler(Configuration options) {
        if (options == null) {
            return;
        }
        Configuration tableConfiguration = Configuration.from(options.getString("tableJsonStr"));
        dimensions = tableConfiguration.getListByJson("dimensions", FdlDimension.class);
        metrics = tableConfiguration.getListByJson("metrics", FdlMetric.class);
        tableName = tableConfiguration.getString("tableName");
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        // CollectionUtils.get(map, 0) yields the first entry in the map's iteration order, so only
        // one input frame is used even when several are supplied.
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
        checkConfig(etlFrame.output());
        GroupSummaryEntity groupSummaryEntity =  new GroupSummaryEntity(dimensions, metrics, tableName);
        return etlFrame.groupSummary(stepId, groupSummaryEntity);
    }

    /**
     * 校验维度字段是否与数据记录的字段匹配
     * @param inputDataset inputDataset
     */
    private void checkConfig(Dataset<Row> inputDataset) {
        // Names are matched with List.contains, which is exact and case-sensitive: a dimension
        // "Amount" does not match a column "amount".
        List<String> columns = Arrays.stream(inputDataset.columns()).collect(Collectors.toList());
        Set<String> notExistColumns = dimensions.stream().filter(dimension -> !columns.contains(dimension.getFieldName()))
                .map(dimension -> String.format("[%s]", dimension.getFieldName()))
                .collect(Collectors.toSet());
        notExistColumns.addAll(
                dimensions.stream()
                        .filter(dimension -> !columns.contains(dimension.getFieldName()))
                        .map(dimension -> String.format("[%s]", dimension.getFieldName()))
                        .collect(Collectors.toCollection(LinkedHashSet::new))
        );
        // Each missing name is wrapped in brackets and the names are joined with commas, so
        // dimensions x and y both missing give a message like "[x],[y]".
        if (!notExistColumns.isEmpty()) {
           throw FineDPException.asException(ETLErrorCode.FILTER_COLUMN_NOT_IN_INPUT_COLUMNS, String.join(",", notExistColumns));
        }
    }

}
