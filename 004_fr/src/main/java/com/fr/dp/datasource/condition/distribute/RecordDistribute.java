/*
 * Record-typed distribute that hands a filter and a RecordColumnDistribute to AbstractDistribute
 * unchanged and adds no behavior of its own.
 */
package com.fr.dp.datasource.condition.distribute;

import com.fr.dp.datasource.condition.column.RecordColumnDistribute;
import com.fr.dp.datasource.condition.filter.FieldConditionFilter;
import com.fr.dp.datasource.record.Record;

public class RecordDistribute extends AbstractDistribute<Record> {

    public RecordDistribute(FieldConditionFilter fieldConditionFilter, RecordColumnDistribute columnDistributeExecutor) {
        super(fieldConditionFilter, columnDistributeExecutor);
    }
}
