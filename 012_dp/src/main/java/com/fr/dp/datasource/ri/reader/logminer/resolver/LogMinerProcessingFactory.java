/*
 * Picks the object that runs LogMiner rounds for a processing type. NON_CONTINUOUS_MINE yields
 * NotContinuousLogMinerProcessing, and any other value yields ContinuousMineLogMinerProcessing.
 * Both get the same reader context, SQL factory and metric. No resolver is set here, so the caller
 * has to call setLogMinerResolver on the result before the rounds start.
 */
package com.fr.dp.datasource.ri.reader.logminer.resolver;

import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.resolver.impl.ContinuousMineLogMinerProcessing;
import com.fr.dp.datasource.ri.reader.logminer.resolver.impl.NotContinuousLogMinerProcessing;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerProcessingType;
import com.fr.dp.datasource.ri.reader.logminer.sql.LogMinerSqlFactory;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;

public class LogMinerProcessingFactory {

    private LogMinerProcessingFactory() {
    }

    public static LogMinerProcessing createLogMinerProcessing(LogMinerProcessingType processingType,
                                                              LogMinerOracleReaderContext logMinerReaderContext,
                                                              LogMinerSqlFactory logMinerSqlFactory,
                                                              LoopStepMetric metric) {
        // A null processingType throws NullPointerException here, because a switch on an enum
        // dereferences its value.
        switch (processingType) {
            case NON_CONTINUOUS_MINE:
                return new NotContinuousLogMinerProcessing(logMinerReaderContext, logMinerSqlFactory, metric);
            case CONTINUOUS_MINE:
            // CONTINUOUS_MINE and any other enum constant fall through to the continuous-mining
            // runner.
            default:
                return new ContinuousMineLogMinerProcessing(logMinerReaderContext, logMinerSqlFactory, metric);
        }
    }
}
