/*
 * Contract for a sink that builds a row writer from its operator context.
 */
package com.fr.dp.etl.datasource.sink;

import com.fr.dp.etl.common.operators.context.SinkOperatorContext;

import java.io.IOException;

public interface StreamSink<RowData> {


    StreamSinkWriter<RowData> createWriter(SinkOperatorContext context) throws IOException;
}
