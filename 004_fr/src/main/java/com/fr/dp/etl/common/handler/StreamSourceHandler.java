/*
 * Handles STREAM_SOURCE steps by wrapping a DPStreamSource, built from the configuration, in a
 * SourceOperator. The chainNode argument is not used here; only the configuration shapes the
 * source.
 */
package com.fr.dp.etl.common.handler;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.operators.SourceOperator;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.datasource.dp.source.DPStreamSource;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.util.Configuration;
import com.fr.third.springframework.stereotype.Component;

@Component
public class StreamSourceHandler implements StreamOperatorHandler {
    @Override
    public String getType() {
        return "STREAM_SOURCE";
    }

    @Override
    public StreamOperator<Record> handle(FDLStreamOperatorWrapper chainNode, Configuration configuration) {
        return new SourceOperator<>(new DPStreamSource(configuration));
    }
}
