/*
 * Builds the map operator for SPLIT_COLUMN steps. Six settings are read into a SplitColumnEntity
 * and checked in a fixed order. The first check that fails throws SPLIT_CONFIG_ERROR with a
 * localized message. Only an entity that passes every check reaches FDLSplitColumnFunction, whose
 * output columns become the operator's metadata.
 */
package com.fr.dp.etl.common.handler;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.fdl.map.FDLSplitColumnFunction;
import com.fr.dp.etl.common.operators.StreamMap;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.operator.splitcolumn.SplitColumnEntity;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.stereotype.Component;

@Component
public class StreamSplitColumnHandler implements StreamOperatorHandler {
    @Override
    public String getType() {
        return "SPLIT_COLUMN";
    }

    @Override
    public StreamOperator<Record> handle(FDLStreamOperatorWrapper chainNode, Configuration configuration) {
        SplitColumnEntity splitColumnEntity = new SplitColumnEntity(
                configuration.getString("fieldName"),
                configuration.getString("delimiter"),
                configuration.getString("splitType"),
                configuration.getInt("charNum"),
                configuration.getInt("colNum"),
                configuration.getBool("hasColNum"));

        // Field name and split type are required in every case; the later checks apply only to the
        // chosen split type or to the hasColNum flag.
        if (StringUtils.isEmpty(splitColumnEntity.getFieldName())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Field_Empty"));
        } else if (StringUtils.isEmpty(splitColumnEntity.getSplitType())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Col_Type_Empty"));
        } else if (StringUtils.equals(splitColumnEntity.getSplitType(), "delimiter")
                && StringUtils.isEmpty(splitColumnEntity.getDelimiter())) {
            // Reached when splitType is "delimiter" and the delimiter is empty; other split types
            // skip this check.
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Delimiter_Empty"));
        } else if (StringUtils.equals(splitColumnEntity.getSplitType(), "charNum")
                && splitColumnEntity.getCharNum() <= 0) {
            // Reached when splitType is "charNum" and the character count is not positive, for
            // example charNum 0 or -3.
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Col_CharNum_Not_Positive"));
        } else if (splitColumnEntity.isHasColNum() && (splitColumnEntity.getColNum() < 1 || splitColumnEntity.getColNum() > 100)) {
            // colNum is bounded only when hasColNum is true, and then it must lie in 1 to 100
            // inclusive: 1 and 100 pass, while 0 and 101 fail. This check applies whatever the
            // split type is.
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Col_ColNum_Exceed_Limit"));
        }
        // The function is built only after every check above has passed.
        FDLSplitColumnFunction function = new FDLSplitColumnFunction(splitColumnEntity, chainNode.getMetaColumns());
        return new StreamMap<>(configuration, function)
                .buildMetaColumns(function.getFunctionMetaColumns());
    }
}
