/*
 * Configures the shared LogMiner reader for a single-instance database that uses continuous
 * mining. It adds no logic of its own. It only hands the base class the continuous SQL factory,
 * the NON_RAC resolver and the CONTINUOUS_MINE processing mode.
 */
package com.fr.dp.datasource.ri.reader.logminer;

import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerProcessingType;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerResolverType;
import com.fr.dp.datasource.ri.reader.logminer.sql.LogMinerSqlFactoryType;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;

/**
 * 基于连续挖矿的logMiner实时采集
 */
public abstract class OracleLogMinerContinuousMineReader extends AbstractOracleLogMinerReader {

    public OracleLogMinerContinuousMineReader(String datasourceName, RealtimeLogAdapter dataCenter,
                                              RealtimeRecordHandler realtimeRecordHandler,
                                              LogMinerOracleReaderContext logMinerReaderContext,
                                              LoopStepMetric metric, long metricFlushIntervalMS) {
        // All three strategy objects are fixed here. Callers can vary only the name, log adapter,
        // record handler, context, metric and flush interval.
        super(datasourceName, dataCenter, realtimeRecordHandler,
                logMinerReaderContext, metric, metricFlushIntervalMS,
                LogMinerSqlFactoryType.CONTINUOUS.getLogMinerSqlFactory(),
                LogMinerResolverType.NON_RAC,
                LogMinerProcessingType.CONTINUOUS_MINE);
    }
}
