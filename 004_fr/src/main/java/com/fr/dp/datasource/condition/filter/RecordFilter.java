/*
 * Row filter for Record data that reads each condition field as the string form of the record
 * column at its index.
 */
package com.fr.dp.datasource.condition.filter;

import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.datasource.record.Record;

import java.util.List;

/**
 * 使用Record计算
 */
public class RecordFilter extends FieldConditionFilter<Record> {

    public RecordFilter(DPExecutorCondition executorCondition, List<String> column) {
        super(executorCondition, column);
    }

    /**
     * 根据index 获取值
     * Record类型不同的ended，而range等操作需要使用String 值
     *
     * @param record
     * @param index
     * @return
     */
    @Override
    protected String getValueByIndex(Record record, int index) {
        // The index comes from the filter's name-to-position map, which is built from the same
        // column list the records follow.
        return record.getColumn(index).asString();
    }
}
