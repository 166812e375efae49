/*
 * Validates a split-row step configuration, which needs both a source field and a delimiter, then
 * passes it to the upstream frame's row-splitting operation.
 */
package com.fr.dp.etl.operator.impl.splitrow;

import com.solberix.utils.StringUtils;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.MemoryHandler;
import com.fr.dp.etl.operator.splitrow.SplitRowEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class MemorySplitRowHandler implements MemoryHandler {

    @Override
    public String getType() {
        return "SPLIT_ROW";
    }

    @Override
    public ETLFrame<?> handle(String stepId, Map<String, ETLFrame<?>> frameMap, Configuration configuration) {
        SplitRowEntity splitRowEntity = new SplitRowEntity(configuration.getString("fieldName"),
                configuration.getString("delimiter"));

        // The field is checked before the delimiter, so when both are empty only the field error
        // is raised.
        if (StringUtils.isEmpty(splitRowEntity.getFieldName())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Field_Empty"));
        }
        if (StringUtils.isEmpty(splitRowEntity.getDelimiter())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Delimiter_Empty"));
        }

        // The first entry in the map's iteration order supplies the frame, and this step reads
        // only that one input.
        ETLFrame<?> etlFrame = CollectionUtils.get(frameMap, 0).getValue();
        return etlFrame.splitRow(stepId, splitRowEntity);
    }
}
