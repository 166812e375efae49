/*
 * Spark step that compares an original input frame with a comparison frame. The constructor
 * gathers the table mapping, key and compared fields, relation marks, returned fields and view
 * mode into one ComparisonEntity. handle validates that entity, attaches the comparison frame to
 * it, and asks the original frame to run the comparison.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.common.ComparisonEntity;
import com.fr.dp.etl.common.comparison.ComparisonViewMode;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkComparisonHandler implements SparkStepHandler<Dataset<Row>> {
    private final ComparisonEntity comparisonEntity;

    public SparkComparisonHandler(Configuration options) {
        Map<String, String> comparisonOrigin = options.getMap("comparisonOrigin", String.class);
        List<Configuration> logicalPrimaryKey = options.getListConfiguration("logicalPrimaryKey");
        List<Configuration> comparisonField = options.getListConfiguration("comparisonField");
        Map<String, String> relationMark = options.getMap("relationMark", String.class);
        List<String> originalTableField = options.getList("originalTableField", String.class);
        List<String> comparisonTableReturnFields = options.getList("comparisonTableReturnFields", String.class);
        // The view mode is read from the key comparisonVewMode as spelled here. An unknown name
        // makes valueOf throw IllegalArgumentException, and a missing one throws
        // NullPointerException.
        ComparisonViewMode viewMode = ComparisonViewMode.valueOf(options.getString("comparisonVewMode"));
        // A missing comparisonTableReturnFields option becomes an empty list rather than null.
        comparisonEntity = new ComparisonEntity(comparisonOrigin, logicalPrimaryKey, comparisonField, relationMark, originalTableField, Optional.ofNullable(comparisonTableReturnFields).orElse(new ArrayList<>()));
        comparisonEntity.setViewMode(viewMode);

    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> comparisonETLFrameMap) {
        checkConf(comparisonEntity);
        // Both frames are looked up by the table ids held in the entity, so the map keys must be
        // those ids. The comparison frame is stored on the shared entity before compare reads it.
        comparisonEntity.setComparisonETLFrame(comparisonETLFrameMap.get(comparisonEntity.getComparisonTableId()));
        return comparisonETLFrameMap.get(comparisonEntity.getOriginalTableId()).compare(stepId, comparisonEntity);
    }

    /**
     * The checks run in order. A missing table reports fewer than two previous nodes before the
     * same-node check is reached, and only then is an empty logical primary key reported. Each
     * failure carries a localized message.
     */
    private void checkConf(ComparisonEntity comparisonEntity) {
        if (StringUtils.isEmpty(comparisonEntity.getOriginalTable()) || StringUtils.isEmpty(comparisonEntity.getComparisonTable())) {
            throw FineDPException.asException(ETLErrorCode.PREVIOUS_NODE_LESS_THAN_TWO, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Data_Comparison_Previous_Node_Less_Than_Two"));
        }
        if (comparisonEntity.getOriginalTable().equals(comparisonEntity.getComparisonTable())) {
            throw FineDPException.asException(ETLErrorCode.PREVIOUS_NODE_IS_SAME, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Data_Comparison_Same_Previous_Node"));
        }
        Map<String, String> logicalPrimaryKey = comparisonEntity.getLogicalPrimaryKey();
        if (logicalPrimaryKey == null || logicalPrimaryKey.isEmpty()) {
            throw FineDPException.asException(ETLErrorCode.LOGICAL_PRIMARY_KEY_NULL, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Data_Comparison_Logical_Primary_Key_Null"));
        }
    }
}
