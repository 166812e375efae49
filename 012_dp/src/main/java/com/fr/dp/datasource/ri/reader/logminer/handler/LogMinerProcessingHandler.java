/*
 * Hands back the LogMinerProcessing a round should run: a non-null running instance is returned
 * untouched, otherwise the one instance given to the constructor is returned after the
 * constructor's resolver is set on it. That held instance is shared across calls, so each call
 * with null changes and returns the same object.
 */
package com.fr.dp.datasource.ri.reader.logminer.handler;

import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerRuntimeContext;
import com.fr.dp.datasource.ri.reader.logminer.resolver.LogMinerProcessing;
import com.fr.dp.datasource.ri.reader.logminer.resolver.LogMinerResolver;
import com.fr.dp.datasource.ri.reader.logminer.sql.LogMinerSqlFactory;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;

/**
 * Picks the processing each mining round runs with: the one already running, or, before the first
 * round, the reader's own processing wired to the reader's resolver.
 */
public class LogMinerProcessingHandler {

    private final LogMinerProcessing logMinerProcessing;
    private final LogMinerSqlFactory logMinerSqlFactory;
    private final LogMinerResolver logMinerResolver;
    private final LoopStepMetric metric;
    private final LogMinerOracleReaderContext logMinerReaderContext;

    public LogMinerProcessingHandler(LogMinerProcessing logMinerProcessing, LogMinerSqlFactory logMinerSqlFactory,
                                     LogMinerResolver logMinerResolver, LoopStepMetric metric,
                                     LogMinerOracleReaderContext logMinerReaderContext) {
        this.logMinerProcessing = logMinerProcessing;
        this.logMinerSqlFactory = logMinerSqlFactory;
        this.logMinerResolver = logMinerResolver;
        this.metric = metric;
        this.logMinerReaderContext = logMinerReaderContext;
    }

    /**
     * The resolver is set before the instance is returned, and set again on every later null call,
     * so repeated calls hand back one object carrying the same resolver.
     */
    public LogMinerProcessing getLogMinerProcessing(LogMinerRuntimeContext runtimeContext, LogMinerProcessing runningProcessing) {
        if (runningProcessing == null) {
            logMinerProcessing.setLogMinerResolver(logMinerResolver);
            return logMinerProcessing;
        }
        return runningProcessing;
    }
}
