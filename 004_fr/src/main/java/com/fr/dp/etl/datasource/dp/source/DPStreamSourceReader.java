/*
 * The polling loop in emitData and the event callback handleSourceEvents share two pieces of
 * state: the split set by ADD_SPLIT and a queue of checkpoint marks filled by ADD_CHECKPOINT_MARK.
 * Until the split arrives emitData only sleeps; on the first call after that it loads and starts
 * the plugin reader, and on every call it sends queued marks, checks the reader for an error and
 * then polls one record. Checkpoint completions and offset updates are forwarded to the operator
 * context, keyed by read mode and operator id.
 */
package com.fr.dp.etl.datasource.dp.source;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.operators.context.SourceOperatorContext;
import com.fr.dp.etl.datasource.source.ReaderOutput;
import com.fr.dp.etl.datasource.source.SourceDataStatus;
import com.fr.dp.etl.datasource.source.SourceEvent;
import com.fr.dp.etl.datasource.source.StreamSourceReader;
import com.fr.dp.etl.datasource.source.event.AddCheckpointMarkEvent;
import com.fr.dp.etl.datasource.source.event.AddSplitEvent;
import com.fr.dp.etl.datasource.source.event.CompleteCheckpointMarkEvent;
import com.fr.dp.etl.datasource.source.event.UpdateCheckpointEvent;
import com.fr.dp.integration.core.log.DefaultRealtimeLogAdapter;
import com.fr.dp.integration.core.record.CheckPointEventRecord;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.MarkEventRecord;
import com.fr.dp.integration.core.record.PullableRealtimeRecordHandler;
import com.fr.dp.integration.core.taskgroup.reader.AbstractRealtimeSourceConnector;
import com.fr.dp.integration.core.util.container.PluginLoadUtil;
import com.fr.dp.integration.datasource.common.reader.AbstractReader;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the change events of a realtime reader plugin. The plugin reader starts, on the task
 * thread, once the split has arrived. Data events go out as StreamDataEventRecord carrying the
 * source columns; checkpoint marks asked for by the coordinator go out between them, at the point
 * of the stream they were asked at. Schema changes are not passed on.
 */
public class DPStreamSourceReader implements StreamSourceReader<Record, DPStreamSourceSplit> {

    /**
     * Pause length while no split is assigned, so emitData does not spin.
     */
    private static final long WAIT_SPLIT_MS = 100L;

    private final Configuration configuration;
    private final List<DPMetaColumn> metaColumns;
    private final SourceOperatorContext context;
    private final String readModeName;
    private final String operatorId;

    /**
     * Filled by handleSourceEvents and drained by emitData; a concurrent queue, so adding and
     * polling need no extra locking.
     */
    private final Queue<CheckPointEventRecord> pendingMarks = new ConcurrentLinkedQueue<>();
    private volatile DPStreamSourceSplit split;
    /**
     * Set by start and cleared by stop. startReader starts the plugin reader only while this is
     * true, so a reader created after stop stays idle.
     */
    private volatile boolean running;
    /**
     * Both created together in startReader and null until the first emitData after the split
     * arrives.
     */
    private PullableRealtimeRecordHandler recordHandler;
    private AbstractReader reader;

    public DPStreamSourceReader(Configuration configuration, List<DPMetaColumn> metaColumns, SourceOperatorContext context,
                                String readModeName, String operatorId) {
        this.configuration = configuration;
        this.metaColumns = metaColumns;
        this.context = context;
        this.readModeName = readModeName;
        this.operatorId = operatorId;
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public synchronized void stop() {
        // stop and startReader hold the same lock, so a stop that overlaps reader creation either
        // finds the reader and stops it, or runs first and leaves running false so startReader
        // never starts it.
        running = false;
        if (reader != null) {
            reader.stop();
        }
    }

    @Override
    public SourceDataStatus emitData(ReaderOutput<Record> readerOutput) throws Exception {
        // The enumerator gives the only split to the first subtask that asks, so on every other
        // subtask this branch is taken on each call. Returning HAS_MORE_DATA keeps that subtask
        // polling instead of finishing.
        if (split == null) {
            TimeUnit.MILLISECONDS.sleep(WAIT_SPLIT_MS);
            return SourceDataStatus.HAS_MORE_DATA;
        }
        // The plugin reader is created lazily here, on the polling thread, and only once.
        if (reader == null) {
            startReader();
        }
        CheckPointEventRecord mark;
        // Marks are sent before the next record is polled, so each mark sits after every record
        // emitted before it was asked for and before every later one.
        while ((mark = pendingMarks.poll()) != null) {
            readerOutput.emitData(mark);
        }
        // Checked on each call after the marks are sent; an error from the plugin reader is logged
        // to both the logger and the operator log, and reading ends with READER_ERROR.
        Throwable readerError = reader.getReaderError();
        if (readerError != null) {
            DPLogger.getLogger().error(readerError.getMessage(), readerError);
            context.log(String.format("[%s] reader error: %s", operatorId, readerError.getMessage()), LogLevel.ERROR);
            return SourceDataStatus.READER_ERROR;
        }
        EventRecord record = recordHandler.poll();
        // Nothing is buffered: a running reader may still produce more, while a stopped one means
        // the stream has ended.
        if (record == null) {
            return reader.isRunning() ? SourceDataStatus.HAS_MORE_DATA : SourceDataStatus.NO_MORE_DATA;
        }
        // Data events are copied into a StreamDataEventRecord carrying the shared column list.
        // Events that are neither data nor marks are dropped, yet the call still reports
        // HAS_MORE_DATA.
        if (record instanceof DataEventRecord) {
            StreamDataEventRecord dataRecord = new StreamDataEventRecord(metaColumns);
            ((DataEventRecord) record).replicationTo(dataRecord);
            readerOutput.emitData(dataRecord);
        } else if (record instanceof MarkEventRecord) {
            readerOutput.emitData(record);
        }
        return SourceDataStatus.HAS_MORE_DATA;
    }

    private synchronized void startReader() {
        // The plugin is looked up by the configuration's "name"; the cast requires its task to be
        // a VirtualTask.
        AbstractRealtimeSourceConnector.VirtualTask task = (AbstractRealtimeSourceConnector.VirtualTask)
                PluginLoadUtil.loadTaskPlugin(PluginType.REALTIME_READER, configuration.getString("name"));
        // The job configuration must be set before init. The handler passed to init is the one
        // emitData polls.
        task.setPluginJobConf(configuration.getConfiguration("realtimeReadConfig"));
        recordHandler = new PullableRealtimeRecordHandler();
        task.init(new DefaultRealtimeLogAdapter(), recordHandler);
        reader = task.getReader();
        if (running) {
            reader.start();
        }
    }

    @Override
    public void handleSourceEvents(SourceEvent sourceEvent) {
        switch (sourceEvent.getType()) {
            case ADD_SPLIT:
                // Overwrites any earlier split. The reader is created only while it is still null,
                // so a later split does not restart it.
                split = (DPStreamSourceSplit) ((AddSplitEvent<?>) sourceEvent).getSplit();
                break;
            case ADD_CHECKPOINT_MARK:
                // Only queued here; the mark is sent on the next emitData call.
                pendingMarks.add(new CheckPointEventRecord(((AddCheckpointMarkEvent) sourceEvent).getId()));
                break;
            case COMPLETE_CHECKPOINT_MARK:
                context.updateCheckpointPeriod(readModeName, operatorId, ((CompleteCheckpointMarkEvent) sourceEvent).getId());
                break;
            case UPDATE_CHECK_POINT:
                context.updateCheckPoint(readModeName, operatorId, ((UpdateCheckpointEvent) sourceEvent).getOffsets());
                break;
            case FINISH_HISTORY_LOAD:
                context.log(String.format("[%s] history load finished", operatorId), LogLevel.INFO);
                break;
            default:
                break;
        }
    }

    @Override
    public void close() {
        // Closing is just stopping; no other resource is released.
        stop();
    }
}
