/*
 * Wraps a value-substitution processor in an in-memory frame stage. It emits exactly one output
 * record per input record.
 */
package com.fr.dp.etl.operator.impl.valueSubstitution;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.operator.AbstractMemoryFrame;
import com.fr.dp.etl.operator.valuesubstitution.FDLValueSubstitutionProcessor;
import com.fr.dp.etl.operator.valuesubstitution.ValueSubstitutionEntity;

public class MemoryValueSubstitutionFrame extends AbstractMemoryFrame<ValueSubstitutionEntity> {
    private final FDLValueSubstitutionProcessor processor;

    public MemoryValueSubstitutionFrame(String frameId, AbstractMemoryFrame<?> parent, ValueSubstitutionEntity processEntity) {
        super(frameId, parent, processEntity);
        // Built from the columns held before the next line replaces them with the processor's
        // output columns.
        this.processor = new FDLValueSubstitutionProcessor(getMetaColumns(), processEntity);
        this.metaColumns = processor.getOperatorMetaColumns();
    }

    @Override
    protected void doProcess(Record r) {
        // The processor receives this frame's id along with each record.
        processedRecords.add(processor.doProcess(r, this.frameId()));
    }
}
