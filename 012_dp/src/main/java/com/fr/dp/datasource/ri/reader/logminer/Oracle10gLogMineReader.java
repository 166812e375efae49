/*
 * LogMiner reader fixed to the CONTINUOUS_ORACLE10 SQL factory, the NON_RAC resolver and
 * CONTINUOUS_MINE processing. All mining, window and thread behaviour comes from
 * AbstractOracleLogMinerReader.
 */
package com.fr.dp.datasource.ri.reader.logminer;

import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerProcessingType;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerResolverType;
import com.fr.dp.datasource.ri.reader.logminer.sql.LogMinerSqlFactoryType;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;

public class Oracle10gLogMineReader extends AbstractOracleLogMinerReader {

    public Oracle10gLogMineReader(String name, RealtimeLogAdapter logAdapter,
                                  RealtimeRecordHandler realtimeRecordHandler,
                                  LogMinerOracleReaderContext logMinerReaderContext, LoopStepMetric metric,
                                  long metricFlushIntervalMS) {
        // Callers supply only the naming, logging, record handling, context and metric arguments;
        // the SQL factory, resolver type and processing type are fixed here.
        super(name, logAdapter, realtimeRecordHandler, logMinerReaderContext, metric, metricFlushIntervalMS,
                LogMinerSqlFactoryType.CONTINUOUS_ORACLE10.getLogMinerSqlFactory(), LogMinerResolverType.NON_RAC,
                LogMinerProcessingType.CONTINUOUS_MINE
        );
    }
}
