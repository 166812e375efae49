/*
 * Holds the mutable per-run state of a LogMiner read loop: the current SCN range, the last
 * processed timestamp, a count of consecutive rounds that mined no data, a running flag and the
 * active connection. The connection is obtained only through OracleConnectionRefresh.
 * refreshConnectionIfNeeded replaces it only once the refresh interval has passed, so the first
 * connection must come from refreshConnection, and getConnection returns null before that.
 */
package com.fr.dp.datasource.ri.reader.logminer.contanst;

import com.fr.dp.datasource.ri.reader.logminer.connection.OracleConnectionRefresh;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;

import java.sql.Connection;
import java.util.function.Supplier;

public class LogMinerRuntimeContext {

    private Scn startScn;

    private Scn endScn;

    /**
     * Only this field is volatile, so another thread reading it sees the latest write; the other
     * fields carry no such guarantee.
     */
    private volatile String lastProcessedTimestamp = null;

    private int noDataMiningCount = 0;

    /**
     * Evaluated on every isRunning call, so the supplier decides when the loop stops.
     */
    private final Supplier<Boolean> running;

    private Connection connection;

    private final OracleConnectionRefresh connectionRefresh;

    public LogMinerRuntimeContext(Supplier<Boolean> running, OracleConnectionRefresh connectionRefresh) {
        this.running = running;
        this.connectionRefresh = connectionRefresh;
    }

    public Scn getStartScn() {
        return startScn;
    }

    public void setStartScn(Scn startScn) {
        this.startScn = startScn;
    }

    public Scn getEndScn() {
        return endScn;
    }

    public void setEndScn(Scn endScn) {
        this.endScn = endScn;
    }

    public String getLastProcessedTimestamp() {
        return lastProcessedTimestamp;
    }

    public void setLastProcessedTimestamp(String lastProcessedTimestamp) {
        this.lastProcessedTimestamp = lastProcessedTimestamp;
    }

    public int getNoDataMiningCount() {
        return noDataMiningCount;
    }

    public void incrementNoDataMiningCount() {
        noDataMiningCount++;
    }

    public void resetNoDataMiningCount() {
        noDataMiningCount = 0;
    }

    public boolean noDataMiningCountIsZero() {
        return noDataMiningCount == 0;
    }

    public boolean noDataMiningCountOutOfLimit() {
        // Strictly greater than the threshold of 10: counts 0 to 10 return false, and 11 returns
        // true.
        return noDataMiningCount > LogMinerConstants.NO_DATA_MINING_COUNT_THRESHOLD;
    }

    public boolean isRunning() {
        return running.get();
    }

    public Connection getConnection() {
        return connection;
    }

    public void refreshConnectionIfNeeded() {
        if (connectionRefresh.needRefresh()) {
            refreshConnection();
        }
    }

    public void refreshConnection() {
        // The refresher closes the previous connection before returning a new one, so a caller
        // must not keep using an older reference.
        connection = connectionRefresh.getNewLogMinerConnection();
    }

    public void closeLogMinerConnection() {
        // The connection field still points to the closed connection afterward.
        connectionRefresh.closeLogMinerConnection();
    }
}
