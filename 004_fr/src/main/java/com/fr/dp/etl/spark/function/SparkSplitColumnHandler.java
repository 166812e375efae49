/*
 * Validates and runs a column-split step. The constructor copies the field name, delimiter, split
 * type, character count, column count and a column-count flag into a SplitColumnEntity without
 * checking them. handle rejects a bad combination with SPLIT_CONFIG_ERROR and a localized message,
 * then applies the entity to the first input frame through splitColumn.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.splitcolumn.SplitColumnEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * @className SparkSplitColumnHandler
 * @description 分列步骤
 **/
public class SparkSplitColumnHandler implements SparkStepHandler<Dataset<Row>> {

    private final SplitColumnEntity splitColumnEntity;

    public SparkSplitColumnHandler(Configuration configuration) {
        this.splitColumnEntity = new SplitColumnEntity(
                configuration.getString("fieldName"),
                configuration.getString("delimiter"),
                configuration.getString("splitType"),
                configuration.getInt("charNum"),
                configuration.getInt("colNum"),
                configuration.getBool("hasColNum")
        );
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        //参数校验
        if (StringUtils.isEmpty(splitColumnEntity.getFieldName())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Field_Empty"));
        }
        // The checks run in order and stop at the first failure, so an empty field name is
        // reported even when other settings are also wrong.
        if (StringUtils.isEmpty(splitColumnEntity.getSplitType())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Col_Type_Empty"));
        }
        // A delimiter is required only for split type "delimiter"; other split types may leave it
        // empty.
        if (StringUtils.equals(splitColumnEntity.getSplitType(), "delimiter") && StringUtils.isEmpty(splitColumnEntity.getDelimiter())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Delimiter_Empty"));
        }
        // For split type "charNum" the character count must be at least 1; zero and negative
        // values are rejected.
        if (StringUtils.equals(splitColumnEntity.getSplitType(), "charNum") && splitColumnEntity.getCharNum() <= 0) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Col_CharNum_Not_Positive"));
        }
        // The column count is checked only when hasColNum is true and must lie in 1..100: 100
        // passes, while 0 and 101 fail.
        if (splitColumnEntity.isHasColNum() && (splitColumnEntity.getColNum() < 1 || splitColumnEntity.getColNum() > 100)) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Col_ColNum_Exceed_Limit"));
        }
        // Reached only when every check above has passed; only the first input frame is split.
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
        return etlFrame.splitColumn(stepId, splitColumnEntity);
    }
}
