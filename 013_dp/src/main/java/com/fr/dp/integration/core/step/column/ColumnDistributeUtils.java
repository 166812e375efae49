/*
 * Narrows or reshapes a parent step's column list for one child step, using per-child distribution
 * settings stored in the parent's configuration; every column step in this package calls it before
 * handing columns to a writer or Python child.
 */
package com.fr.dp.integration.core.step.column;

import com.fr.dp.condition.entity.distribute.ConditionDistributeItem;
import com.fr.dp.datasource.condition.column.RecordColumnDistribute;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ColumnDistributeUtils {

    /**
     * Without a "distributeItems" map or an entry for this child id, the same list instance comes
     * back untouched; otherwise the entry's JSON, together with the column names, decides the
     * result.
     */
    static List<DialectMetaColumn> distributeColumns(
            Configuration configuration, String writerStepId,
            List<DialectMetaColumn> dialectMetaColumns) {
        Map<String, String> map = configuration.getMap("distributeItems", String.class);
        if (map == null || !map.containsKey(writerStepId)) {
            return dialectMetaColumns;
        }
        ConditionDistributeItem conditionDistributeItem =
                JsonUtil.parseToObject(map.get(writerStepId), ConditionDistributeItem.class);
        RecordColumnDistribute recordColumnDistribute = new RecordColumnDistribute(
                conditionDistributeItem.getColumnDistribute(),
                dialectMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()));
        return recordColumnDistribute.distributeColumn(dialectMetaColumns);
    }

}
