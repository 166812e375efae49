/*
 * Watches whether a Db2 SQL Replication capture program is still running, and relays its trace log
 * into the task log. check calls isRunning, which runs at most once a minute. The first real run
 * sets a high-water timestamp to the latest TRACE_TIME in IBMSNAP_CAPTRACE. Each later run logs
 * trace rows newer than that mark, moves the mark forward, and then reads the capture status text.
 * Errors during a check are logged and treated as running. Only an explicit not-running status
 * makes check throw, and it adds the latest ERROR trace description.
 */
package com.fr.dp.datasource.ri.reader.checker;

import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.datasource.rdbms.db2.Db2CdcQueryUtils;
import com.fr.dp.integration.datasource.rdbms.db2.Db2ErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

/**
 * 检查Db2 上面 CDC capture 是否在运行
 * capture已经在运行或者还未开启的情况下返回true
 * capture 停止的情况下返回false
 */
public class Db2CdcCaptureChecker {

    /**
     * %s is filled with the CDC schema name; the single ? takes queryTimestamp, and the ascending
     * order lets the loop end on the newest time.
     */
    private static final String QUERY_CAP_TRACE_SQL =
            "select OPERATION, TRACE_TIME, DESCRIPTION \n" +
                    "FROM %s.IBMSNAP_CAPTRACE \n"
                    + "where TRACE_TIME > ? \n" +
                    "order by TRACE_TIME";

    private static final String QUERY_CAP_TRACE_MAX_TIMESTAMP =
            "select max(TRACE_TIME) as MAX_TIME \n" +
                    "FROM %s.IBMSNAP_CAPTRACE";

    /**
     * The description column is aliased MAX_TIME, and getLastErrorMessage reads it by that alias.
     */
    private static final String QUERY_CAP_TRACE_LAST_ERROR_MESSAGE =
            "select DESCRIPTION as MAX_TIME \n" +
                    "FROM %s.IBMSNAP_CAPTRACE WHERE OPERATION = 'ERROR' order by TRACE_TIME desc FETCH FIRST 1 ROWS ONLY";
    private static final String NAME = I18nUtil.getLocText("FDL_Pipeline_Db2Cdc_Check_Name");
    private final String connName;
    private final RealtimeLogAdapter logAdapter;

    /**
     * 用来查询最新的capture表数据
     */
    private Timestamp queryTimestamp;

    /**
     * 隔一分钟才再检查一次
     */
    private long lastCheckRunningTimestamp = 0L;

    /**
     * Shares one JDBCExecutor, built from the name passed in, across all queries of this checker.
     */
    private final JDBCExecutor executor;

    public Db2CdcCaptureChecker(String dbName, RealtimeLogAdapter logAdapter) {
        this.connName = dbName;
        this.executor = new JDBCExecutor(dbName);
        this.logAdapter = logAdapter;
    }

    /**
     * 判断任务是否在运行状态
     * 如果不在运行状态需要抛出异常
     * 比如查询的执行权限不够这些，catch不抛出异常
     */
    public void check() {
        if (!isRunning()) {
            throw FineDPException.asException(Db2ErrorCode.CHECK_CAPTURE_STATUS_ERROR, String.format("capture is not running, failed message may is[%s]", getLastErrorMessage()));
        }
    }

    /**
     * 检测db2是否停止了
     * 如果抛出异常需要catch，并返回true
     *
     * @return capture停止时返回false，否则返回true
     */
    private boolean isRunning() {
        boolean result = true;
        // Throttle: since lastCheckRunningTimestamp starts at 0, the first call always queries; a
        // call 30 seconds after the last attempt returns true without touching the database.
        if (System.currentTimeMillis() - lastCheckRunningTimestamp < TimeUnit.MINUTES.toMillis(1)) {
            return true;
        }
        try {
            // If IBMSNAP_CAPTRACE is empty, MAX returns null, so the mark stays null and
            // initialization is tried again on the next run.
            if (queryTimestamp == null) {
                initTimestamp();
            }

            result = checkRunning();
        } catch (Exception e) {
            DPLogger.getLogger().error("Db2 capture check error.", e);
            logAdapter.warnTaskSourceRead(NAME, e.getMessage());
        } finally {
            // Stamped in finally so that failed attempts are throttled for a minute too.
            this.lastCheckRunningTimestamp = System.currentTimeMillis();
        }
        return result;
    }

    /**
     * 根据当前capture的状态判断是否还在运行
     */
    private boolean checkRunning() throws SQLException {
        // Trace rows are logged before the status is read, so messages explaining a stop appear
        // ahead of the exception check throws.
        logDb2CaptureMessage();
        String captureStatus = Db2CdcQueryUtils.getCaptureStatus(connName);
        // The starting test comes first; the exact text asncap is not running is the only stopped
        // case, and a null, empty or unrecognized status is warned about but counted as running.
        if (StringUtils.isNotEmpty(captureStatus) && captureStatus.contains("is starting")) {
            return true;
        }
        if ("asncap is not running".equals(captureStatus)) {
            return false;
        }
        logAdapter.warnTaskSourceRead(NAME, "capture has unknown status: " + captureStatus);
        //其他情况都是正常的
        return true;
    }

    private void initTimestamp() throws SQLException {
        this.queryTimestamp = getMaxTimestamp();
    }

    private Timestamp getMaxTimestamp() throws SQLException {
        String querySql = String.format(QUERY_CAP_TRACE_MAX_TIMESTAMP, Db2CdcQueryUtils.getDb2CdcSchemaName());
        return executor.queryResult(querySql, rs -> {
            try {
                if (rs.next()) {
                    return rs.getTimestamp("MAX_TIME");
                }
                return null;
            } catch (Exception e) {
                throw FineDPException.asException(Db2ErrorCode.CHECK_CAPTURE_STATUS_ERROR, e);
            }
        }, true);
    }

    /**
     * Never throws: a failure to read the last error gives back that failure's own message, so
     * check can still build its exception text.
     */
    private String getLastErrorMessage() {
        try {
            String querySql = String.format(QUERY_CAP_TRACE_LAST_ERROR_MESSAGE, Db2CdcQueryUtils.getDb2CdcSchemaName());
            return executor.queryResult(querySql, rs -> {
                try {
                    if (rs.next()) {
                        return rs.getString("MAX_TIME");
                    }
                    return null;
                } catch (Exception e) {
                    throw FineDPException.asException(Db2ErrorCode.CHECK_CAPTURE_STATUS_ERROR, e);
                }
            }, true);
        } catch (Exception e) {
            DPLogger.getLogger().error("Db2 capture check error.", e);
            return e.getMessage();
        }
    }

    private void logDb2CaptureMessage() throws SQLException {
        String querySql = String.format(QUERY_CAP_TRACE_SQL, Db2CdcQueryUtils.getDb2CdcSchemaName());
        executor.onPreparedStatement(querySql, (stat, conn) -> {
            stat.setTimestamp(1, queryTimestamp);
            try (ResultSet rs = stat.executeQuery()) {
                while (rs.next()) {

                    String operation = rs.getString("OPERATION");
                    Timestamp timestamp = rs.getTimestamp("TRACE_TIME");
                    String description = rs.getString("DESCRIPTION");
                    String infoMessage = String.format("operation[%s], time[%s], description[%s]", operation, timestamp, description);
                    if ("INFO".equalsIgnoreCase(operation)) {
                        DPLogger.getLogger().info("capture log: " + infoMessage);
                    } else if ("WARNING".equalsIgnoreCase(operation)) {
                        logAdapter.warnTaskSourceRead(NAME, infoMessage);
                    } else if ("ERROR".equalsIgnoreCase(operation)) {
                        logAdapter.errorTaskSourceRead(NAME, infoMessage);
                    } else {
                        DPLogger.getLogger().warn("unknown operation type " + infoMessage);
                    }
                    // The mark ends at the last row's time, so rows with a TRACE_TIME equal to it
                    // are not read again next time.
                    this.queryTimestamp = timestamp;
                }
            }
            return null;
        });
    }

}
