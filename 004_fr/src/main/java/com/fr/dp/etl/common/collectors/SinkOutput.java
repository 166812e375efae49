/*
 * Last output of a chain: writes into an AsyncSinkOperator and reports progress to the sink
 * coordinator. Each record is turned into an EventRecord and written on its own, while mark
 * messages trigger flushes, reports or coordinator events and are not passed any further. Any
 * failure is logged and then rethrown as it is.
 */
package com.fr.dp.etl.common.collectors;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.CheckPointMarkMessage;
import com.fr.dp.etl.common.exchanger.message.CountingMarkMessage;
import com.fr.dp.etl.common.exchanger.message.SourceHistoryLoadFinishMarkMessage;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;
import com.fr.dp.etl.common.operators.AsyncSinkOperator;
import com.fr.dp.etl.runtime.dp.sink.coordinator.SinkCoordinatorContext;
import com.fr.dp.etl.runtime.dp.sink.env.FinishCheckpointMarkEvent;
import com.fr.dp.etl.runtime.dp.sink.env.FinishHistoryLoadMarkEvent;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinkOutput implements Output<Record> {

    private final AsyncSinkOperator sinkOperator;

    private final SinkCoordinatorContext context;

    public SinkOutput(AsyncSinkOperator sinkOperator,
                      SinkCoordinatorContext context) {
        this.sinkOperator = sinkOperator;
        this.context = context;
    }

    @Override
    public void collect(StreamRecord<Record> record) {
        try {
            sinkOperator.write(transformToEventRecord(record));
        } catch (Exception exception) {
            DPLogger.getLogger().error(exception.getMessage(), exception);
            // ExceptionUtils.rethrow throws the original exception unchanged, even a checked one,
            // after it has been logged.
            ExceptionUtils.rethrow(exception);
        }
    }

    /**
     * A value that already is an EventRecord passes through untouched; anything else is rebuilt as
     * a DataEventRecord from the record's columns, event type and offset.
     */
    private EventRecord transformToEventRecord(StreamRecord<Record> record) {
        if (record.getValue() instanceof EventRecord) {
            return (EventRecord)record.getValue();
        }

        DataEventRecord dataEventRecord = new DataEventRecord();
        // A fixed placeholder table with a null schema is set, since the record carries no source
        // table.
        dataEventRecord.setSourceDBTable(DBTable.ofSchemaTable(null, "no src table"));
        Map<String, Column> columns = new HashMap<>();
        List<Column> recordColumns = record.getValue().getColumns();
        List<DPMetaColumn> inputMetaColumns = sinkOperator.getInputMetaColumns();
        // Columns are matched by position, so the i-th value is keyed by the name of the i-th
        // input meta column; for example, meta [id, name] and values [7, "a"] give {id=7, name=a}.
        // There must be at least as many meta columns as values, or get throws
        // IndexOutOfBoundsException, and a repeated name keeps the later value.
        for (int i = 0; i < recordColumns.size(); i++) {
            columns.put(inputMetaColumns.get(i).getName(), recordColumns.get(i));
        }
        dataEventRecord.setType(record.getEventRecordType());
        // DELETE rows carry their columns as the before image; every other type carries them as
        // the after image.
        if (record.getEventRecordType() == EventRecordType.DELETE) {
            dataEventRecord.setBeforeColumns(columns);
        } else {
            dataEventRecord.setAfterColumns(columns);
        }
        dataEventRecord.setSourceOffset(record.getOffset());
        return dataEventRecord;
    }

    @Override
    public void processEvent(StreamMarkMessage message) {
        // Only these three mark types do anything; any other mark is ignored.
        try {
            if (message instanceof CheckPointMarkMessage) {
                // Flush runs before the finish event is sent, so if flushing throws, the
                // coordinator gets no FinishCheckpointMarkEvent for that checkpoint id.
                sinkOperator.flush();
                context.sendEventToCoordinator(new FinishCheckpointMarkEvent(((CheckPointMarkMessage) message).getCheckPointId()));
            } else if (message instanceof CountingMarkMessage) {
                sinkOperator.report();
            } else if (message instanceof SourceHistoryLoadFinishMarkMessage) {
                // Same order as for checkpoints; the event carries the operator id taken from the
                // message.
                sinkOperator.flush();
                context.sendEventToCoordinator(new FinishHistoryLoadMarkEvent(((SourceHistoryLoadFinishMarkMessage) message).getOperatorId()));
            }
        } catch (Exception exception) {
            DPLogger.getLogger().error(exception.getMessage(), exception);
            ExceptionUtils.rethrow(exception);
        }
    }

    @Override
    public void close() {

    }
}
