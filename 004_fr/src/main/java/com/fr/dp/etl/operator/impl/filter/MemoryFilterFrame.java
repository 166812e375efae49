/*
 * In-memory frame for the filter step. Each input record is tested by an FDLFilterProcessor and is
 * either kept or replaced by a placeholder, so the output holds exactly one entry per input
 * record.
 */
package com.fr.dp.etl.operator.impl.filter;

import com.fr.dp.datasource.record.EmptyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.operator.AbstractMemoryFrame;
import com.fr.dp.etl.operator.filter.FDLFilterProcessor;
import com.fr.dp.etl.operator.filter.FilterProcessEntity;

/**
 * 过滤算子
 */
public class MemoryFilterFrame extends AbstractMemoryFrame<FilterProcessEntity> {
    private final FDLFilterProcessor processor;

    public MemoryFilterFrame(String frameId, AbstractMemoryFrame parent, FilterProcessEntity processEntity) {
        super(frameId, parent, processEntity);
        processor = new FDLFilterProcessor(getMetaColumns(), processEntity);
        // The processor's output columns become this frame's columns, after the processor has read
        // the inherited ones.
        this.metaColumns = processor.getOperatorMetaColumns();
    }

    @Override
    protected void doProcess(Record r) {
        if (processor.doProcess(r)) {
            processedRecords.add(r);
        } else {
            // A rejected record is not dropped; EmptyRecord.get() takes its place, so consumers of
            // processedRecords see the placeholder at that position.
            processedRecords.add(EmptyRecord.get());
        }
    }
}
