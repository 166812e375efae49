/*
 * Wraps an XML-parse processor in an in-memory frame stage. Each incoming record goes to the
 * processor, and every record it returns is collected, so one input can yield several outputs or
 * none.
 */
package com.fr.dp.etl.operator.impl.parsexml;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.operator.AbstractMemoryFrame;
import com.fr.dp.etl.operator.parsexml.FDLXMLParseProcessor;
import com.fr.dp.etl.operator.parsexml.XmlParseEntity;

public class MemoryXMLParseFrame extends AbstractMemoryFrame<XmlParseEntity> {

    private final FDLXMLParseProcessor processor;

    public MemoryXMLParseFrame(String frameId, AbstractMemoryFrame<?> parent, XmlParseEntity processEntity) {
        super(frameId, parent, processEntity);
        // The processor is built from the columns held before the next line replaces them with its
        // output columns, so this order must stay.
        processor = new FDLXMLParseProcessor(getMetaColumns(), processEntity);
        metaColumns = processor.getOperatorMetaColumns();
    }

    @Override
    protected void doProcess(Record r) {
        processedRecords.addAll(processor.doProcess(r));
    }
}
