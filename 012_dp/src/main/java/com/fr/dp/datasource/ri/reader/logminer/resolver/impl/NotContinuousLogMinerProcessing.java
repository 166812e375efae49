/*
 * Sets up LogMiner sessions from explicitly added redo log files and tracks each redo thread.
 * beforeStart loads every thread listed in V$THREAD into threadInfos with the run's start SCN and
 * its closed flag. That same map is handed to RedoLogFileStore, which picks the files for an SCN
 * range, and beforeStartMining registers those files in the session. Each mined row updates its
 * thread's maximum SCN and timestamp. When a session ends, the closed flags are refreshed from
 * V$THREAD. beforeStart must therefore run before mining, or every row fails the thread lookup.
 */
package com.fr.dp.datasource.ri.reader.logminer.resolver.impl;

import com.fr.data.core.db.DBUtils;
import com.fr.dp.datasource.ri.reader.common.LogMinerOracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerConstants;
import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerRuntimeContext;
import com.fr.dp.datasource.ri.reader.logminer.contanst.ThreadInfo;
import com.fr.dp.datasource.ri.reader.logminer.exception.LogMinerErrorCode;
import com.fr.dp.datasource.ri.reader.logminer.log.LogFile;
import com.fr.dp.datasource.ri.reader.logminer.log.LogMinerRedoLog;
import com.fr.dp.datasource.ri.reader.logminer.log.RedoLogFileStore;
import com.fr.dp.datasource.ri.reader.logminer.sql.LogMinerSqlFactory;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 非连续挖掘模式下的LogMiner 处理器
 *
 */
public class NotContinuousLogMinerProcessing extends ContinuousMineLogMinerProcessing {
    /**
     * True when the most recent SCN-range file selection contained an online redo file. It is
     * replaced on every call, not accumulated.
     */
    protected final AtomicBoolean expireOnline = new AtomicBoolean(false);

    /**
     * Built on the same threadInfos instance, so thread updates made here are visible to file
     * selection.
     */
    protected final RedoLogFileStore redoLogFileStore;

    /**
     * Keyed by the thread number string exactly as V$THREAD returns it.
     */
    protected final Map<String, ThreadInfo> threadInfos = new HashMap<>();

    private static final String THREAD_SQL = "SELECT THREAD# THREAD, STATUS FROM V$THREAD";

    private static final String CLOSED = "CLOSED";

    public NotContinuousLogMinerProcessing(LogMinerOracleReaderContext logMinerReaderContext, LogMinerSqlFactory logMinerSqlFactory, LoopStepMetric metric) {
        super(logMinerReaderContext, logMinerSqlFactory, metric);
        this.redoLogFileStore = new RedoLogFileStore(logMinerReaderContext.getArchivedPath(), logMinerReaderContext.getOnlinePath(), threadInfos);
    }

    @Override
    public void beforeStart(LogMinerRuntimeContext runtimeContext) {
        // Thread loading is timed under the INIT_MAX_SCN step name.
        metric.startSub(LogMinerConstants.INIT_MAX_SCN_STEP_NAME);
        ResultSet resultSet = null;
        try (Statement statement = runtimeContext.getConnection().createStatement()) {
            resultSet = statement.executeQuery(THREAD_SQL);
            while (resultSet.next()) {
                String thread = resultSet.getString("THREAD");
                boolean closed = CLOSED.equals(resultSet.getString("STATUS"));
                // Each thread starts from the run's start SCN. Calling this again replaces
                // existing entries rather than merging them.
                threadInfos.put(thread, new ThreadInfo(thread, runtimeContext.getStartScn(), closed));
            }
        } catch (SQLException e) {
            // A SQL failure becomes GET_THREAD_NUMBER_ERROR, and the finally block still ends the
            // metric step and closes the result set.
            throw FineDPException.asException(LogMinerErrorCode.GET_THREAD_NUMBER_ERROR, e.getMessage());
        } finally {
            metric.finish(LogMinerConstants.INIT_MAX_SCN_STEP_NAME);
            DBUtils.close(resultSet);
        }
    }

    @Override
    protected void beforeStartMining(LogMinerRuntimeContext runtimeContext) {
        addRedoLogFiles(runtimeContext.getStartScn(), runtimeContext.getEndScn(), runtimeContext.getConnection());
    }

    public void addRedoLogFiles(Scn startScn, Scn endScn, Connection connection) {
        metric.startSub(LogMinerConstants.ADD_REDO_LOG_STEP_NAME);
        List<LogFile> logFiles = redoLogFileStore.getRedoLogFilesByScn(startScn, endScn, connection);
        // anyMatch is true as soon as one chosen file is online. An empty list sets the flag to
        // false.
        expireOnline.set(logFiles.stream().anyMatch(LogFile::isOnlineFile));
        addRedoLogFiles(connection, logFiles);
        metric.finish(LogMinerConstants.ADD_REDO_LOG_STEP_NAME);
    }

    public void addThreadRedoLogFiles(Scn startScn, Scn endScn, Connection connection, ThreadInfo threadInfo) {
        // Thread-scoped variant; it updates neither expireOnline nor the ADD_REDO_LOG metric step.
        addRedoLogFiles(connection, redoLogFileStore.getRedoLogFilesByScnAndThread(startScn, endScn, threadInfo, connection));
    }

    @Override
    protected void beforeResolver(LogMinerRedoLog logMinerRedoLog) {
        // A row from thread "0" is only logged, and skips the thread bookkeeping below.
        if ("0".equals(logMinerRedoLog.getThread())) {
            DPLogger.getLogger().error(String.format("exist thread 0, scn is %s", logMinerRedoLog.getScn()));
            return;
        }
        updateMaxScn(logMinerRedoLog);
        processUnexpectedThread(logMinerRedoLog);
    }

    private void updateMaxScn(LogMinerRedoLog redoLog) {
        // A thread absent from V$THREAD at start fails the run with NOT_EXPECTED_THREAD_NUMBER.
        ThreadInfo threadInfo = threadInfos.get(redoLog.getThread());
        if (threadInfo == null) {
            throw FineDPException.asException(LogMinerErrorCode.NOT_EXPECTED_THREAD_NUMBER, String.format("not expected thread number : %s", redoLog.getThread()));
        }
        threadInfo.updateMaxScnAndTimestamp(redoLog);
    }

    private void processUnexpectedThread(LogMinerRedoLog redoLog) {
        if (!threadInfos.containsKey(redoLog.getThread())) {
            throw FineDPException.asException(LogMinerErrorCode.NOT_EXPECTED_THREAD_NUMBER, String.format("not expected thread number : %s", redoLog.getThread()));
        }
    }

    @Override
    protected void postEndMiningSession(LogMinerRuntimeContext runtimeContext) {
        // Runs after a mining session ends, so closed flags reflect the state at that time.
        updateThreadStatus(runtimeContext);
    }

    private void updateThreadStatus(LogMinerRuntimeContext runtimeContext) {
        Map<String, Boolean> threadStatus = getThreadStatus(runtimeContext);
        threadInfos.forEach((thread, threadInfo) -> {
            // Only threads already tracked are updated. Threads that appear only in the new query
            // are ignored, and threads missing from it keep their old flag.
            if (threadStatus.containsKey(thread)) {
                threadInfo.setClosed(threadStatus.get(thread));
            }
        });
    }

    private Map<String, Boolean> getThreadStatus(LogMinerRuntimeContext runtimeContext) {
        ResultSet resultSet = null;
        Map<String, Boolean> result = new HashMap<>();
        try (Statement statement = runtimeContext.getConnection().createStatement()) {
            resultSet = statement.executeQuery(THREAD_SQL);
            while (resultSet.next()) {
                result.put(resultSet.getString("THREAD"), CLOSED.equals(resultSet.getString("STATUS")));
            }
            return result;
        } catch (SQLException e) {
            // rethrow rethrows the SQLException unchanged without a checked declaration, so the
            // return below is never reached.
            ExceptionUtils.rethrow(e);
            return result;
        } finally {
            DBUtils.closeResultSet(resultSet);
        }

    }

    /**
     * Each file is added by its own call. ORA-01289, the duplicate log file error, is logged and
     * skipped. Any other failure throws ADD_REDO_LOG_FILE_ERROR, and files added before it stay in
     * the session.
     */
    protected void addRedoLogFiles(Connection connection, List<LogFile> allLogFiles) {
        for (LogFile file : allLogFiles) {
            try {
                // The add-logfile statement text is built from the file name by LogMinerUtils.
                String addLogFileStatement = LogMinerUtils.getAddRedoLogFileSql(file.getFileName());
                executeStoredProcedure(connection, addLogFileStatement);
            } catch (Exception e) {
                String message = e.getMessage();
                if (message.contains("ORA-01289")) {
                    DPLogger.getLogger().error("find add duplicate logfile error.", e);
                } else {
                    throw FineDPException.asException(LogMinerErrorCode.ADD_REDO_LOG_FILE_ERROR, e.getMessage(), e);
                }
            }
        }
    }

    private void executeStoredProcedure(Connection connection, String storedProcedure) throws SQLException {
        Objects.requireNonNull(storedProcedure);
        // try-with-resources closes the call even when execute throws.
        try (CallableStatement callableStatement = connection.prepareCall(storedProcedure)) {
            callableStatement.execute();
        }
    }

    /**
     * Returns the live map, so callers see and share later updates.
     */
    public Map<String, ThreadInfo> getThreadInfos() {
        return threadInfos;
    }

    public boolean isExpireOnline() {
        return expireOnline.get();
    }
}
