/*
 * Default LogMiner reader: adds no behaviour and passes every argument to
 * OracleLogMinerContinuousMineReader, so it uses that class's SQL factory, resolver and processing
 * choices.
 */
package com.fr.dp.datasource.ri.reader.logminer;

import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;

public class DefaultOracleLogMinerReader extends OracleLogMinerContinuousMineReader {

    public DefaultOracleLogMinerReader(String name, RealtimeLogAdapter logAdapter,
                                       RealtimeRecordHandler realtimeRecordHandler,
                                       LogMinerOracleReaderContext logMinerReaderContext, LoopStepMetric metric, long metricFlushIntervalMS) {
        super(name, logAdapter, realtimeRecordHandler, logMinerReaderContext, metric, metricFlushIntervalMS);
    }
}
