/*
 * Handles STREAM_SINK steps by creating an AsyncSinkOperator from the whole configuration and the
 * node's incoming column metadata. Unlike the transform handlers, it sets no output column
 * metadata of its own.
 */
package com.fr.dp.etl.common.handler;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.operators.AsyncSinkOperator;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.util.Configuration;
import com.fr.third.springframework.stereotype.Component;

@Component
public class StreamSinkHandler implements StreamOperatorHandler {
    @Override
    public String getType() {
        return "STREAM_SINK";
    }

    @Override
    public StreamOperator<Record> handle(FDLStreamOperatorWrapper chainNode, Configuration configuration) {
        return new AsyncSinkOperator(configuration, chainNode.getMetaColumns());
    }
}
