/*
 * Adapts a realtime writer plugin to StreamSinkWriter. The constructor builds a
 * StreamConsumerEventListener wired to the context's statistics collector and offset updater. init
 * then loads the REALTIME_WRITER plugin named by "name", creates and starts its RealTimeConsumer,
 * and attaches a dirty-data collector. write, flush and close pass straight to that consumer, and
 * report sends counters first and source offsets after.
 */
package com.fr.dp.etl.datasource.dp.sink;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.etl.common.operators.context.SinkOperatorContext;
import com.fr.dp.etl.datasource.sink.StreamSinkWriter;
import com.fr.dp.integration.core.log.DefaultRealtimeLogAdapter;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeConsumer;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.rdbms.RealTimeTargetConnector;
import com.fr.dp.integration.core.util.container.PluginLoadUtil;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.util.List;

public class DPStreamSinkWriter implements StreamSinkWriter<EventRecord> {
    private final Configuration configuration;
    private final SinkOperatorContext sinkOperatorContext;
    private final StreamConsumerEventListener consumerEventListener;
    private RealTimeConsumer writer;
    private List<String> srcColumnNames;

    @SuppressWarnings("unused")
    private final DBTable srcTable = DBTable.ofSchemaTable(null, "no src table");

    public DPStreamSinkWriter(Configuration configuration, SinkOperatorContext sinkOperatorContext) {
        this.configuration = configuration;
        this.sinkOperatorContext = sinkOperatorContext;
        // Through the method reference, offset maps that the plugin reports via onEventOffset go
        // into sinkOperatorContext.updateSourceOffset.
        this.consumerEventListener = new StreamConsumerEventListener(configuration,sinkOperatorContext.getStreamStatisticInfoCollector(),sinkOperatorContext::updateSourceOffset);
        // init runs inside the constructor, so writer is set before any write, flush or close can
        // reach it.
        init();
    }

    private void init() {
        // The cast throws ClassCastException if the named plugin is not a VirtualTask.
        RealTimeTargetConnector.VirtualTask taskPlugin = (RealTimeTargetConnector.VirtualTask) PluginLoadUtil.loadTaskPlugin(PluginType.REALTIME_WRITER, configuration.getString("name"));
        Configuration realtimeConf = configuration.getConfiguration("realtimeWriteConfig");
        // A clone of the full configuration is nested under "originalConfig" inside the
        // realtimeWriteConfig section before that section is passed to the plugin.
        realtimeConf.set("originalConfig", configuration.clone());
        writer = taskPlugin.getWriter(new RealTimeTaskConfig(configuration),
                realtimeConf, new DefaultRealtimeLogAdapter(), consumerEventListener);
        writer.init();

        // The collector shares consumerEventListener, so dirty-record counts land in the same
        // counter that report sends.
        writer.setDirtyDataCollector(new StreamDirtyDataCollector(sinkOperatorContext.getDirtyDataHandler(),consumerEventListener,sinkOperatorContext.getOperatorId()));
    }

    @Override
    public void write(List<EventRecord> eventRecords) throws IOException, InterruptedException {
        writer.processEvents(eventRecords);
    }

    @Override
    public void flush() throws IOException, InterruptedException {
        writer.flush();
    }

    /**
     * Metrics are collected before offsets are reported.
     */
    @Override
    public void report() throws InterruptedException {
        //发送指标数据
        consumerEventListener.report();

        //发送偏移量数据
        sinkOperatorContext.reportSourceOffset();
    }

    @Override
    public void close() throws Exception {
        writer.close();
    }
}
