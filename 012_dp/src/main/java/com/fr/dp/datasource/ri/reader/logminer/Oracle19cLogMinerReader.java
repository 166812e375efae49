/*
 * LogMiner reader built on OracleLogMinerNotContinuousMineReader that fixes only the resolver
 * type, NON_RAC. Its SQL factory and processing choices come from that parent.
 */
package com.fr.dp.datasource.ri.reader.logminer;

import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerResolverType;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;

public class Oracle19cLogMinerReader extends OracleLogMinerNotContinuousMineReader {


    public Oracle19cLogMinerReader(String name, RealtimeLogAdapter logAdapter,
                                   RealtimeRecordHandler realtimeRecordHandler,
                                   LogMinerOracleReaderContext logMinerReaderContext, LoopStepMetric metric,
                                   long metricFlushIntervalMS) {
        super(name, logAdapter, realtimeRecordHandler, logMinerReaderContext, metric, metricFlushIntervalMS,
                LogMinerResolverType.NON_RAC
        );
    }
}
