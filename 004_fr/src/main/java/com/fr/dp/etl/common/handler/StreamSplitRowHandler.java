/*
 * Builds the flat-map operator for SPLIT_ROW steps from a field name and a delimiter. Both must be
 * non-empty: the field is checked first, then the delimiter. Either failure throws
 * SPLIT_CONFIG_ERROR with a localized message. A valid entity becomes an FDLSplitRowFunction over
 * the node's incoming columns, and the StreamFlatMap takes that function's output columns as its
 * metadata.
 */
package com.fr.dp.etl.common.handler;

import com.solberix.utils.StringUtils;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.fdl.flatmap.FDLSplitRowFunction;
import com.fr.dp.etl.common.operators.StreamFlatMap;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.operator.splitrow.SplitRowEntity;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.stereotype.Component;

@Component
public class StreamSplitRowHandler implements StreamOperatorHandler{


    @Override
    public String getType() {
        return "SPLIT_ROW";
    }

    @Override
    public StreamOperator<Record> handle(FDLStreamOperatorWrapper chainNode, Configuration configuration) {
        SplitRowEntity splitRowEntity = new SplitRowEntity(configuration.getString("fieldName"),
                configuration.getString("delimiter"));
        // These checks reuse the split-column error code and the same message keys as the column
        // split handler.
        if (StringUtils.isEmpty(splitRowEntity.getFieldName())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Field_Empty"));
        } else if(StringUtils.isEmpty(splitRowEntity.getDelimiter())){
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Delimiter_Empty"));
        }
        FDLSplitRowFunction function = new FDLSplitRowFunction(splitRowEntity, chainNode.getMetaColumns());
        // A flat map lets one input record yield any number of output records.
        return new StreamFlatMap<>(configuration, function)
                .buildMetaColumns(function.getFunctionMetaColumns());
    }
}
