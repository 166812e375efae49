/*
 * Manages the single JDBC connection used for LogMiner and replaces it on request.
 * getNewLogMinerConnection first closes any current connection, switching its session back to the
 * PDB. It then borrows a fresh connection from the pool, switches it to the CDB, sets fixed NLS
 * formats and records the time of the refresh. needRefresh reports whether more than an hour has
 * passed since construction or the last refresh, so callers poll it and then call
 * getNewLogMinerConnection. Connection setup is timed as a sub-step of the supplied loop metric.
 */
package com.fr.dp.datasource.ri.reader.logminer.connection;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.cdb.SessionSwitcher;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;

import java.sql.Connection;
import java.time.Duration;
import java.time.Instant;

public class OracleConnectionRefresh {

    private static final Duration REFRESH_CONNECTION_INTERVAL = Duration.ofHours(1);

    private static final String INIT_CONNECTION_STEP_NAME =
            I18nUtil.getLocText("FDL_Pipeline_LogMiner_Init_Connection_Step_Name");

    private final LoopStepMetric metric;

    private SessionSwitcher sessionSwitcher;

    private Connection connection;

    /**
     * Set at construction, so the first needRefresh measures from creation. The connection itself
     * stays null until the first getNewLogMinerConnection.
     */
    private Instant lastRefreshConnectionTime = Instant.now();

    private final String connectionName;

    private final String pdbName;

    public OracleConnectionRefresh(LoopStepMetric metric, String connectionName, String pdbName) {
        this.metric = metric;
        this.connectionName = connectionName;
        this.pdbName = pdbName;
    }

    public boolean needRefresh() {
        // Strictly greater: after exactly 60 minutes this returns false, and it returns true only
        // from the next instant on.
        return Duration.between(lastRefreshConnectionTime, Instant.now()).compareTo(REFRESH_CONNECTION_INTERVAL) > 0;
    }

    public Connection getNewLogMinerConnection() {
        // Closing first keeps at most one connection open; on the first call connection is null
        // and nothing is closed.
        closeLogMinerConnection();
        initLogMinerConnection();
        // Reached only if init did not throw, so a failed init leaves the old refresh time in
        // place.
        lastRefreshConnectionTime = Instant.now();
        DPLogger.getLogger().debug("LogMiner connection refreshed");
        return connection;
    }

    private void initLogMinerConnection() {
        metric.startSub(INIT_CONNECTION_STEP_NAME);
        connection = DPConnectionPool.getRdbmsConnection(connectionName).getConnection();
        sessionSwitcher = new SessionSwitcher(pdbName, connection);
        // The session is moved to the CDB before the NLS settings, so the formats apply to the
        // session in that container.
        sessionSwitcher.setSessionToCdb();
        setNlsSessionParameters();
        metric.finish(INIT_CONNECTION_STEP_NAME);
    }

    public void closeLogMinerConnection() {
        try {
            if (connection != null) {
                try {
                    // Wrapped in try/finally so the connection is closed even when switching back
                    // to the PDB fails. Errors from either step are logged below and not rethrown.
                    sessionSwitcher.setSessionToPdb();
                } finally {
                    connection.close();
                }
                if (DPLogger.getLogger().isDebugEnabled()) {
                    DPLogger.getLogger().debug("LogMiner connection closed");
                }
            }
        } catch (Exception e) {
            DPLogger.getLogger().error("closing LogMiner connection error", e);
        }
    }

    /**
     * Fixed formats make date and timestamp text predictable, for example 2024-01-31
     * 13:05:09.123456789 with nine fractional digits. NLS_NUMERIC_CHARACTERS '.,' sets '.' as the
     * decimal point and ',' as the group separator.
     */
    private void setNlsSessionParameters() {
        LogMinerUtils.executeSql(connection,
                "ALTER SESSION SET\n" +
                        "NLS_DATE_FORMAT = 'YYYY-MM-DD HH24:MI:SS'\n" +
                        "NLS_TIMESTAMP_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF9'\n" +
                        "NLS_TIMESTAMP_TZ_FORMAT = 'YYYY-MM-DD HH24:MI:SS.FF9 TZH:TZM'\n" +
                        "NLS_NUMERIC_CHARACTERS = '.,'");
    }
}
