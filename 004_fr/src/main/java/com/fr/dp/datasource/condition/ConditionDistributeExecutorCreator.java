/*
 * Builds a RecordDistribute from a ConditionDistributeItem. Its condition entity becomes an
 * executor condition for a row filter, and its column selection becomes column indexes. Both are
 * resolved against one shared, ordered list of column names.
 */
package com.fr.dp.datasource.condition;

import com.fr.dp.condition.create.ConditionConfCreator;
import com.fr.dp.condition.entity.distribute.ConditionDistributeItem;
import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.datasource.condition.column.RecordColumnDistribute;
import com.fr.dp.datasource.condition.distribute.RecordDistribute;
import com.fr.dp.datasource.condition.filter.RecordFilter;
import com.fr.dp.datasource.meta.DPMetaColumn;

import java.util.List;
import java.util.stream.Collectors;

public class ConditionDistributeExecutorCreator {

    public static <T extends DPMetaColumn> RecordDistribute createMetaColumnDistribute(ConditionDistributeItem conditionItem, List<T> dpMetaColumns) {
        // Only the column names are kept, so their order must match the value order of the records
        // that are later passed in.
        return createStringColumnDistribute(conditionItem, dpMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()));
    }

    public static RecordDistribute createStringColumnDistribute(ConditionDistributeItem conditionItem, List<String> columns) {
        DPExecutorCondition dpExecutorCondition = ConditionConfCreator.buildExecutorCondition(conditionItem.getConditionEntity());
        // The filter and the column selector receive the same list, so a name's position means the
        // same record index to both.
        RecordFilter recordFilter = new RecordFilter(dpExecutorCondition, columns);
        RecordColumnDistribute recordColumnDistribute = new RecordColumnDistribute(conditionItem.getColumnDistribute(), columns);
        return new RecordDistribute(recordFilter, recordColumnDistribute);
    }
}
