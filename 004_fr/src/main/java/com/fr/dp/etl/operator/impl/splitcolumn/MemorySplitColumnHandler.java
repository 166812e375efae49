/*
 * Validates a split-column step configuration and passes it to the upstream frame. handle reads
 * the field, delimiter, split type, character count and column-count settings into an entity. It
 * checks them in order, so the first failure is the one reported with a localized message, and
 * then delegates splitting to the first frame in the input map.
 */
package com.fr.dp.etl.operator.impl.splitcolumn;

import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.MemoryHandler;
import com.fr.dp.etl.operator.splitcolumn.SplitColumnEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class MemorySplitColumnHandler implements MemoryHandler {

    @Override
    public String getType() {
        return "SPLIT_COLUMN";
    }

    @Override
    public ETLFrame<?> handle(String stepId, Map<String, ETLFrame<?>> frameMap, Configuration configuration) {
        // The delimiter and character count are read for every split type, but each is checked
        // only for the type that uses it.
        SplitColumnEntity splitColumnEntity = new SplitColumnEntity(configuration.getString("fieldName"),
                configuration.getString("delimiter"), configuration.getString("splitType"), configuration.getInt("charNum"),
                configuration.getInt("colNum"), configuration.getBool("hasColNum"));

        if (StringUtils.isEmpty(splitColumnEntity.getFieldName())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Field_Empty"));
        }
        if (StringUtils.isEmpty(splitColumnEntity.getSplitType())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Col_Type_Empty"));
        }
        // Only the "delimiter" and "charNum" types get extra checks. Any other non-empty type
        // passes these checks and goes on to the frame.
        if (StringUtils.equals(splitColumnEntity.getSplitType(), "delimiter") && StringUtils.isEmpty(splitColumnEntity.getDelimiter())) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Delimiter_Empty"));
        }
        // A zero or negative count is rejected; for example, charNum 0 with type "charNum" fails
        // here.
        if (StringUtils.equals(splitColumnEntity.getSplitType(), "charNum") && splitColumnEntity.getCharNum() <= 0) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Col_CharNum_Not_Positive"));
        }
        // The column limit applies only when hasColNum is set, and the bounds are inclusive: 1 and
        // 100 pass, while 0 and 101 fail.
        if (splitColumnEntity.isHasColNum() && (splitColumnEntity.getColNum() < 1 || splitColumnEntity.getColNum() > 100)) {
            throw FineDPException.asException(ETLErrorCode.SPLIT_CONFIG_ERROR, InterProviderFactory.getProvider().getLocText("FDL_DataDev_Check_Split_Col_ColNum_Exceed_Limit"));
        }
        // The first entry in the map's iteration order is the single upstream frame used.
        ETLFrame<?> etlFrame = CollectionUtils.get(frameMap, 0).getValue();
        return etlFrame.splitColumn(stepId, splitColumnEntity);
    }
}
