/*
 * Runs a StreamSource as the first operator of a pipeline. init creates the source's reader and
 * wraps the downstream Output, open starts the reader, and each emitData call has the reader push
 * data into that wrapper. The wrapper turns checkpoint and incremental-start records into mark
 * messages and forwards every other record as a StreamRecord. Coordinator events arrive through
 * handleOperatorEvent, which passes them to the reader as source events, and close stops and then
 * closes the reader.
 */
package com.fr.dp.etl.common.operators;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.collectors.Output;
import com.fr.dp.etl.common.coordinator.OperatorEventHandler;
import com.fr.dp.etl.common.coordinator.StreamOperatorEvent;
import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.CheckPointMarkMessage;
import com.fr.dp.etl.common.exchanger.message.CountingMarkMessage;
import com.fr.dp.etl.common.exchanger.message.SourceHistoryLoadFinishMarkMessage;
import com.fr.dp.etl.common.operators.context.SourceOperatorContext;
import com.fr.dp.etl.datasource.source.ReaderOutput;
import com.fr.dp.etl.datasource.source.SourceDataStatus;
import com.fr.dp.etl.datasource.source.StreamSource;
import com.fr.dp.etl.datasource.source.StreamSourceReader;
import com.fr.dp.etl.datasource.source.StreamSourceSplit;
import com.fr.dp.etl.datasource.source.event.AddCheckpointMarkEvent;
import com.fr.dp.etl.datasource.source.event.AddSplitEvent;
import com.fr.dp.etl.datasource.source.event.CompleteCheckpointMarkEvent;
import com.fr.dp.etl.datasource.source.event.FinishHistoryLoadEvent;
import com.fr.dp.etl.datasource.source.event.UpdateCheckpointEvent;
import com.fr.dp.etl.runtime.dp.sink.env.FinishCheckpointMarkEvent;
import com.fr.dp.etl.runtime.dp.sink.env.UpdateSourceCheckpointEvent;
import com.fr.dp.etl.runtime.dp.source.event.AllocateSplitEvent;
import com.fr.dp.etl.runtime.dp.source.event.TriggerCheckpointMarkEvent;
import com.fr.dp.integration.core.record.CheckPointEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.record.MarkEventRecord;

import java.util.List;

import org.apache.hadoop.util.Preconditions;

public class SourceOperator<Split extends StreamSourceSplit>
        extends AbstractStreamOperator<Record>
        implements OperatorEventHandler {

    private final StreamSource<Record, Split> source;
    private StreamSourceReader<Record, Split> reader;
    /**
     * Separate from the inherited output field, which this class leaves unused; volatile, so any
     * thread sees the wrapper once init has set it.
     */
    private volatile SourceOutput output;

    public SourceOperator(StreamSource<Record, Split> source) {
        super(source.getOperatorId(), source.getOperatorName());
        this.source = source;
    }

    public StreamSource<Record, Split> getSource() {
        return source;
    }

    @Override
    public List<DPMetaColumn> getMetaColumns() {
        // Columns come from the source, not from buildMetaColumns.
        return source.getMetaColumns();
    }

    public String getReadModeName() {
        return source.getReadModeName();
    }

    @Override
    public StreamOperatorType getOperatorType() {
        return StreamOperatorType.SOURCE;
    }

    @Override
    public void open() throws Exception {
        // Fails if init has not run, since init sets both output and reader.
        Preconditions.checkNotNull(output);
        reader.start();
        super.open();
    }

    public SourceDataStatus emitData() throws Exception {
        // Needs init first; the returned status comes from the reader.
        return reader.emitData(output);
    }

    @Override
    public void close() throws Exception {
        // Each step still runs if the one before it throws, and an exception from a later step
        // replaces an earlier one.
        try {
            reader.stop();
        } finally {
            try {
                reader.close();
            } finally {
                super.close();
            }
        }
    }

    @Override
    public void handleOperatorEvent(StreamOperatorEvent evt) throws Exception {
        // Each event's class must match its type for the casts below.
        switch (evt.getType()) {
            case ALLOCATE_SPLIT:
                Split split = (Split) ((AllocateSplitEvent) evt).getSplit();
                this.reader.handleSourceEvents(new AddSplitEvent<>(split));
                break;
            case TRIGGER_CHECKPOINT_MARK:
                this.reader.handleSourceEvents(new AddCheckpointMarkEvent(((TriggerCheckpointMarkEvent) evt).getId()));
                break;
            case FINISH_CHECKPOINT_MARK:
                this.reader.handleSourceEvents(new CompleteCheckpointMarkEvent(((FinishCheckpointMarkEvent) evt).getId()));
                break;
            case FINISH_HISTORY_LOAD:
                this.reader.handleSourceEvents(new FinishHistoryLoadEvent<>());
                break;
            case UPDATE_SOURCE_CHECKPOINT:
                this.reader.handleSourceEvents(new UpdateCheckpointEvent(((UpdateSourceCheckpointEvent) evt).getOffsets()));
                break;
            case TRIGGER_STATUS_PERSIST:
                // Sends a CountingMarkMessage straight downstream through the wrapped Output, not
                // through the reader; it needs init first.
                Preconditions.checkNotNull(this.output, "operator not started");
                this.output.getOut().processEvent(new CountingMarkMessage());
                break;
            default:
                // Any other type is rejected, so a new event type needs its own case here.
                throw new UnsupportedOperationException("Unsupported event type: " + evt.getType());
        }
    }

    /**
     * Must run before open, emitData or any event; calling it again replaces both the reader and
     * the wrapper.
     */
    public void init(Output<Record> output, SourceOperatorContext context) {
        this.reader = this.source.createReader(context);
        this.output = new SourceOutput(output, getOperatorId());
    }


    /**
     * ReaderOutput handed to the reader, which routes each record by its class.
     */
    private static class SourceOutput implements ReaderOutput<Record> {

        private final Output<Record> output;
        private final String operatorId;

        public SourceOutput(Output<Record> output, String operatorId) {
            this.output = output;
            this.operatorId = operatorId;
        }

        @Override
        public void emitData(Record record) {
            // The checkpoint test comes before the mark test; such records become a
            // CheckPointMarkMessage with the same id and are not collected as data.
            if (record instanceof CheckPointEventRecord) {
                this.output.processEvent(new CheckPointMarkMessage(((CheckPointEventRecord) record).getCheckPointId()));
            } else if (record instanceof MarkEventRecord) {
                // Other mark types are dropped; INCREMENTAL_START becomes a history-load-finished
                // message carrying this operator's id.
                if (((MarkEventRecord) record).getType() == EventRecordType.INCREMENTAL_START) {
                    this.output.processEvent(new SourceHistoryLoadFinishMarkMessage(this.operatorId));
                }
            } else {
                // Every remaining record is wrapped in a StreamRecord and collected as data.
                this.output.collect(new StreamRecord<>(record));
            }
        }

        /**
         * Lets handleOperatorEvent send marks without the routing in emitData.
         */
        public Output<Record> getOut() {
            return output;
        }
    }
}
