/*
 * Acts as a sink for EventRecord streams. It holds one Configuration and, on each createWriter
 * call, passes it with that call's context to a new DPStreamSinkWriter.
 */
package com.fr.dp.etl.datasource.dp.sink;

import com.fr.dp.etl.common.operators.context.SinkOperatorContext;
import com.fr.dp.etl.datasource.sink.StreamSink;
import com.fr.dp.etl.datasource.sink.StreamSinkWriter;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.util.Configuration;

import java.io.IOException;

public class DPStreamSink implements StreamSink<EventRecord> {
    private final Configuration configuration;

    public DPStreamSink(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Each call builds a separate writer, and the writer's constructor already loads and starts
     * its plugin.
     */
    @Override
    public StreamSinkWriter<EventRecord> createWriter(SinkOperatorContext sinkOperatorContext) throws IOException {
        return new DPStreamSinkWriter(configuration, sinkOperatorContext);
    }
}
