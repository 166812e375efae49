/*
 * Starts a LogMiner session from the window start to the given database SCN, then runs the
 * schema-filtered contents query inside a MIN(SCN) subquery to find the first change strictly
 * after the start. The schema list comes from the DDL processor and the container settings from
 * cdbInfo, both fixed at construction. Each call is timed as a sub-step of the loop metric. A
 * found SCN is returned; no rows and an SQLException both give an empty result, the latter after
 * logging.
 */
package com.fr.dp.datasource.ri.reader.logminer.handler;

import com.fr.dp.datasource.ri.reader.ddl.OracleDdlProcessor;
import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerConstants;
import com.fr.dp.datasource.ri.reader.logminer.contanst.LogMinerRuntimeContext;
import com.fr.dp.datasource.ri.reader.logminer.sql.LogMinerSqlFactory;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

/**
 * After many empty rounds, looks past the empty stretch of SCNs: mines from the window start up to
 * the database's current SCN and finds the smallest SCN after the start that has a change of the
 * synced schemas. The caller ends the LogMiner session.
 */
public class OracleLogMinerGapHandler {

    private final RealtimeLogAdapter logAdapter;
    private final LoopStepMetric metric;
    private final LogMinerSqlFactory logMinerSqlFactory;
    private final OracleDdlProcessor oracleDdlProcessor;
    private final Pair<Boolean, String> cdbInfo;

    public OracleLogMinerGapHandler(RealtimeLogAdapter logAdapter, LoopStepMetric metric, LogMinerSqlFactory logMinerSqlFactory,
                                    OracleDdlProcessor oracleDdlProcessor, Pair<Boolean, String> cdbInfo) {
        this.logAdapter = logAdapter;
        this.metric = metric;
        this.logMinerSqlFactory = logMinerSqlFactory;
        this.oracleDdlProcessor = oracleDdlProcessor;
        this.cdbInfo = cdbInfo;
    }

    /**
     * The smallest SCN after the window start with a change to read, or empty when there is none
     * up to currentDatabaseScn.
     */
    public Optional<Scn> handler(LogMinerRuntimeContext runtimeContext, Scn currentDatabaseScn) {
        metric.startSub(LogMinerConstants.GET_SMALLEST_SCN_AFTER_GAP_STEP_NAME);
        try {
            Scn startScn = runtimeContext.getStartScn();
            // The session has to be running before the contents query below can return rows; it is
            // left open on every path here.
            LogMinerUtils.executeSql(runtimeContext.getConnection(),
                    logMinerSqlFactory.getStartLogMinerByScnSql(startScn, currentDatabaseScn));
            String contentsSql = LogMinerUtils.getQueryLogMinerContentsSql(oracleDdlProcessor.getSchemaNames(), cdbInfo);
            // MIN over no rows still yields one row whose value is NULL, which is why the check
            // below tests the column as well as next().
            String querySql = "SELECT MIN(SCN) FROM (" + contentsSql + ") WHERE SCN > ?";
            try (PreparedStatement statement = runtimeContext.getConnection().prepareStatement(querySql)) {
                // Bound through BigDecimal built from the BigInteger value, so SCNs beyond the
                // long range keep every digit.
                statement.setBigDecimal(1, new java.math.BigDecimal(startScn.bigIntegerValue()));
                try (ResultSet resultSet = statement.executeQuery()) {
                    if (resultSet.next() && resultSet.getString(1) != null) {
                        // Read as text and parsed by Scn.valueOf, so the SCN never passes through
                        // a fixed-width Java number.
                        Scn smallestScn = Scn.valueOf(resultSet.getString(1));
                        DPLogger.getLogger().info(String.format("scn gap [%s, %s) has no data, next data at scn %s",
                                startScn, smallestScn, smallestScn));
                        return Optional.of(smallestScn);
                    }
                }
            }
            return Optional.empty();
        } catch (SQLException e) {
            DPLogger.getLogger().error("get smallest scn after gap error.", e);
            return Optional.empty();
        } finally {
            // In finally so the sub-step is closed on the found, empty and failed paths alike.
            metric.finish(LogMinerConstants.GET_SMALLEST_SCN_AFTER_GAP_STEP_NAME);
        }
    }
}
