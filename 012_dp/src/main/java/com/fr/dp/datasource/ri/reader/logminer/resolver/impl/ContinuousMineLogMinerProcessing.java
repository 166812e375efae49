/*
 * Runs one mining round on the runtime context's connection. It calls the beforeStartMining hook,
 * starts LogMiner over the context's start and end SCN, queries the contents for the DDL
 * processor's schema names and CDB info, and passes each row through beforeResolver to the
 * resolver. It then ends the session and calls postEndMiningSession. Each phase is timed as a
 * sub-step of the shared metric. beforeStart does nothing here, and the resolver must be set
 * before execute because every row goes to it.
 */
package com.fr.dp.datasource.ri.reader.logminer.resolver.impl;

import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerConstants;
import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerRuntimeContext;
import com.fr.dp.datasource.ri.reader.logminer.log.LogMinerRedoLog;
import com.fr.dp.datasource.ri.reader.logminer.resolver.LogMinerProcessing;
import com.fr.dp.datasource.ri.reader.logminer.resolver.LogMinerResolver;
import com.fr.dp.datasource.ri.reader.logminer.sql.LogMinerSqlFactory;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 连续挖掘模式下的LogMiner 处理器: each round starts LogMiner over [startScn, endScn] with the SQL
 * factory's options and reads the contents of the synced schemas. Subclasses add the log files
 * themselves through the hooks.
 */
public class ContinuousMineLogMinerProcessing implements LogMinerProcessing {

    /**
     * Number of rows the driver fetches per round trip while reading the contents query; a larger
     * value means fewer trips but more rows held in memory at once.
     */
    private static final int FETCH_SIZE = 2000;

    protected final LogMinerOracleReaderContext logMinerReaderContext;

    protected final LogMinerSqlFactory logMinerSqlFactory;

    protected final LoopStepMetric metric;

    protected LogMinerResolver logMinerResolver;

    public ContinuousMineLogMinerProcessing(LogMinerOracleReaderContext logMinerReaderContext, LogMinerSqlFactory logMinerSqlFactory, LoopStepMetric metric) {
        this.logMinerReaderContext = logMinerReaderContext;
        this.logMinerSqlFactory = logMinerSqlFactory;
        this.metric = metric;
    }

    @Override
    public void setLogMinerResolver(LogMinerResolver logMinerResolver) {
        this.logMinerResolver = logMinerResolver;
    }

    @Override
    public void beforeStart(LogMinerRuntimeContext runtimeContext) {
    }

    @Override
    public void execute(LogMinerRuntimeContext runtimeContext) throws SQLException, InterruptedException {
        // This runs before the outer try, so if it or the start statement throws, no session was
        // opened and none is ended, and the start step's metric is left unfinished.
        beforeStartMining(runtimeContext);
        metric.startSub(LogMinerConstants.START_LOGMINER_SESSION_STEP_NAME);
        LogMinerUtils.executeSql(runtimeContext.getConnection(),
                logMinerSqlFactory.getStartLogMinerByScnSql(runtimeContext.getStartScn(), runtimeContext.getEndScn()));
        metric.finish(LogMinerConstants.START_LOGMINER_SESSION_STEP_NAME);
        // The session is ended in the finally below even when the query, the resolver or an
        // interrupt fails the round.
        try {
            metric.startSub(LogMinerConstants.HANDEL_LOGMINER_RESULT_STEP_NAME);
            String querySql = LogMinerUtils.getQueryLogMinerContentsSql(
                    logMinerReaderContext.getOracleDdlProcessor().getSchemaNames(), logMinerReaderContext.getCdbInfo());
            try (Statement statement = runtimeContext.getConnection().createStatement()) {
                statement.setFetchSize(FETCH_SIZE);
                try (ResultSet resultSet = statement.executeQuery(querySql)) {
                    // isRunning is checked before next(), so a stop request ends the round after
                    // the current row; unread rows are dropped when the session ends.
                    while (runtimeContext.isRunning() && resultSet.next()) {
                        LogMinerRedoLog redoLog = new LogMinerRedoLog(resultSet);
                        beforeResolver(redoLog);
                        logMinerResolver.resolver(redoLog, runtimeContext);
                    }
                }
            } finally {
                // finishQuery runs on success, failure and stop alike, so the resolver always
                // learns that this query is over, even after a partial read.
                logMinerResolver.finishQuery();
                metric.finish(LogMinerConstants.HANDEL_LOGMINER_RESULT_STEP_NAME);
            }
        } finally {
            metric.startSub(LogMinerConstants.END_LOGMINER_SESSION_STEP_NAME);
            // If ending the session throws, its metric step stays open and postEndMiningSession is
            // skipped.
            LogMinerUtils.endMiningSession(runtimeContext.getConnection());
            metric.finish(LogMinerConstants.END_LOGMINER_SESSION_STEP_NAME);
            postEndMiningSession(runtimeContext);
        }
    }

    /**
     * Runs before the LogMiner session of each round is started.
     */
    protected void beforeStartMining(LogMinerRuntimeContext runtimeContext) {
    }

    /**
     * Runs for each row before the resolver gets it.
     */
    protected void beforeResolver(LogMinerRedoLog logMinerRedoLog) {
    }

    /**
     * Runs after the LogMiner session of each round has ended.
     */
    protected void postEndMiningSession(LogMinerRuntimeContext runtimeContext) {
    }
}
