/*
 * Contract for turning one chain node and its configuration into a stream operator; getType
 * returns the key that StreamOperatorHandlerManager uses to pick the handler.
 */
package com.fr.dp.etl.common.handler;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.util.Configuration;

public interface StreamOperatorHandler {

    String getType();

    StreamOperator<Record> handle(FDLStreamOperatorWrapper chainNode, Configuration configuration);
}
