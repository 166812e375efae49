/*
 * Wraps a RecordFilter so that a filter step can test one record at a time. The constructor builds
 * the filter from the entity's executor condition and the source column names, and doProcess
 * returns the filter's verdict.
 */
package com.fr.dp.etl.operator.filter;

import com.fr.dp.datasource.condition.filter.RecordFilter;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.operator.FDLOperatorProcessor;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 过滤算子
 */
public class FDLFilterProcessor extends FDLOperatorProcessor<FilterProcessEntity> {

    private final RecordFilter recordFilter;

    public FDLFilterProcessor(List<DPMetaColumn> sourceMetaColumns, FilterProcessEntity processEntity) {
        super(sourceMetaColumns, processEntity);
        // Only the column names reach the filter, in the same order as sourceMetaColumns.
        recordFilter = new RecordFilter(processEntity.getExecutorCondition(), sourceMetaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList()));
    }

    /**
     * MemoryFilterFrame keeps the record when this returns true and puts a placeholder in its
     * place otherwise.
     */
    public boolean doProcess(Record r) {
        return recordFilter.filterData(r);
    }
}
