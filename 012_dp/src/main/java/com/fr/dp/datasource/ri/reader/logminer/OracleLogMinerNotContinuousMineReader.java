/*
 * Adapts the LogMiner reader to non-continuous mining, where redo log files must be registered
 * with the mining session explicitly. It fixes the non-continuous SQL factory and processing mode
 * but leaves the resolver type to subclasses. It keeps a typed handle on the processing object so
 * it can add files. Before the last processed timestamp is set up, and before each gap-handling
 * step, it registers files for an SCN range taken from the runtime context. It also absorbs two
 * failures instead of rethrowing them: SQL error 310 and a timeout while removing added logs.
 */
package com.fr.dp.datasource.ri.reader.logminer;

import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.exception.LogMinerErrorCode;
import com.fr.dp.datasource.ri.reader.logminer.resolver.impl.NotContinuousLogMinerProcessing;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerProcessingType;
import com.fr.dp.datasource.ri.reader.logminer.resolver.valueobject.LogMinerResolverType;
import com.fr.dp.datasource.ri.reader.logminer.sql.LogMinerSqlFactoryType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;

/**
 * 基于非连续挖矿的logMiner实时采集
 */
public abstract class OracleLogMinerNotContinuousMineReader extends AbstractOracleLogMinerReader {

    /**
     * This is the base class's logMinerProcessing, cast once in the constructor. Construction
     * fails with ClassCastException if NON_CONTINUOUS_MINE does not yield a
     * NotContinuousLogMinerProcessing.
     */
    protected final NotContinuousLogMinerProcessing notContinuousLogMinerProcessing;

    public OracleLogMinerNotContinuousMineReader(String datasourceName, RealtimeLogAdapter dataCenter,
                                                 RealtimeRecordHandler realtimeRecordHandler,
                                                 LogMinerOracleReaderContext logMinerReaderContext,
                                                 LoopStepMetric metric, long metricFlushIntervalMS,
                                                 LogMinerResolverType logMinerResolverType) {
        super(datasourceName, dataCenter, realtimeRecordHandler,
                logMinerReaderContext, metric, metricFlushIntervalMS,
                LogMinerSqlFactoryType.NOT_CONTINUOUS.getLogMinerSqlFactory(),
                logMinerResolverType,
                LogMinerProcessingType.NON_CONTINUOUS_MINE);
        this.notContinuousLogMinerProcessing = (NotContinuousLogMinerProcessing) logMinerProcessing;
    }

    /**
     * Registers redo files for the context's start-to-end SCN range before the base class
     * initialises the last processed timestamp.
     */
    @Override
    protected void initLastProcessedTimestamp() {
        // 为即将挖矿的日志分析语句创建日志分析内容
        addRedoLogFiles(runtimeContext.getConnection(), runtimeContext.getStartScn(), runtimeContext.getEndScn());
        super.initLastProcessedTimestamp();
    }

    protected void addRedoLogFiles(Connection connection, Scn startScn, Scn endScn) {
        notContinuousLogMinerProcessing.addRedoLogFiles(startScn, endScn, connection);
    }

    /**
     * Replaces the registered file set rather than adding to it. Files from the previous range are
     * removed first. The new range then ends at the current database SCN instead of the context's
     * end SCN.
     */
    @Override
    protected void beforeGapHandlerExecute(Scn currentDatabaseScn) {
        removeAddedRedoLogFile(runtimeContext.getConnection());
        // 当前挖矿会话，添加日志分析语句
        addRedoLogFiles(runtimeContext.getConnection(), runtimeContext.getStartScn(), currentDatabaseScn);
    }

    /**
     * A timeout is logged and mapped to SELECT_ADDED_REDO_LOG_ERROR, which
     * handleCalculateNextScnException below answers with a connection refresh. Any other
     * SQLException becomes DELETE_REDO_LOG_FILE_ERROR carrying only the message.
     */
    protected void removeAddedRedoLogFile(Connection connection) {
        try {
            LogMinerUtils.doRemoveAddedRedoLogFile(connection);
        } catch (SQLTimeoutException sqlTimeoutException) {
            DPLogger.getLogger().error(" timeout", sqlTimeoutException);
            throw FineDPException.asException(LogMinerErrorCode.SELECT_ADDED_REDO_LOG_ERROR, sqlTimeoutException);
        } catch (SQLException exception) {
            throw FineDPException.asException(LogMinerErrorCode.DELETE_REDO_LOG_FILE_ERROR, exception.getMessage());
        }
    }

    @Override
    protected void handleProcessingException(Exception e) {
        // Error code 310 is the only tolerated failure: it is logged and the thread waits 10
        // seconds, then returns normally. An interrupt during the wait, and every other exception,
        // is rethrown unchanged.
        if (e instanceof SQLException && ((SQLException) e).getErrorCode() == 310) {
            DPLogger.getLogger().error(e.getMessage(), e);
            try {
                Thread.sleep(10000);
            } catch (InterruptedException ex) {
                ExceptionUtils.rethrow(ex);
            }
        } else {
            ExceptionUtils.rethrow(e);
        }
    }

    @Override
    protected void handleCalculateNextScnException(FineDPException e) {
        // Only the timeout code raised by removeAddedRedoLogFile is absorbed here, by opening a
        // fresh connection. Other codes go to the base handling.
        if (e.getErrorCode() == LogMinerErrorCode.SELECT_ADDED_REDO_LOG_ERROR) {
            runtimeContext.refreshConnection();
            DPLogger.getLogger().error(e.getMessage(), e);
        } else {
            super.handleCalculateNextScnException(e);
        }
    }
}
