/*
 * Validates and runs a row-split step. The constructor stores the field name and delimiter in a
 * SplitRowEntity. handle requires both to be non-empty before applying the entity to the first
 * input frame through splitRow.
 */
package com.fr.dp.etl.spark.function;

import com.solberix.utils.StringUtils;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.splitrow.SplitRowEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkSplitRowHandler implements SparkStepHandler<Dataset<Row>> {

    private final SplitRowEntity splitRowEntity;

    public SparkSplitRowHandler(Configuration configuration) {
        this.splitRowEntity = new SplitRowEntity(
                configuration.getString("fieldName"),
                configuration.getString("delimiter")
        );
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        //参数校验
        if (StringUtils.isEmpty(splitRowEntity.getFieldName())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Field_Empty"));
        }
        // The entity carries no split type, so the delimiter is required in every case.
        if (StringUtils.isEmpty(splitRowEntity.getDelimiter())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Delimiter_Empty"));
        }
        // Reached only after both checks pass; a failure raises SPLIT_CONFIG_ERROR with a
        // localized message instead.
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
        return etlFrame.splitRow(stepId, splitRowEntity);
    }
}
