/*
 * Decides whether a preview result set passed to a child step must be wrapped for column
 * distribution. The configuration's "distributeItems" map is keyed by the child's step id, and its
 * value is JSON for a ConditionDistributeItem. That item, combined with the parent's metadata
 * columns, builds the RecordDistribute that DistributeDataResultSet applies.
 */
package com.fr.dp.integration.core.step.preview;

import com.fr.dp.condition.entity.distribute.ConditionDistributeItem;
import com.fr.dp.datasource.condition.ConditionDistributeExecutorCreator;
import com.fr.dp.datasource.condition.distribute.RecordDistribute;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.Map;

public class FilterDistributeUtils {

    static DPResultSet<Column, Record> createDistributeResultSet(
            Configuration configuration,
            String writerStepId,
            DPResultSet<Column, Record> resultSet
    ) {
        Map<String, String> map = configuration.getMap("distributeItems", String.class);
        // With no map, or no entry for this child, the original result set is returned unchanged.
        if (map != null && map.containsKey(writerStepId)) {
            String s = map.get(writerStepId);
            ConditionDistributeItem conditionDistributeItem =
                    JsonUtil.parseToObject(s, ConditionDistributeItem.class);

            // Built from the source set's metadata before wrapping, so the distribution is defined
            // against the unfiltered columns.
            RecordDistribute recordDistribute = ConditionDistributeExecutorCreator.createMetaColumnDistribute(
                    conditionDistributeItem,
                    resultSet.getMetaColumns()
            );
            return new DistributeDataResultSet(resultSet, recordDistribute);
        }
        return resultSet;
    }

}
