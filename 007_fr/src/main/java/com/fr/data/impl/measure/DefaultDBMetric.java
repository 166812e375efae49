/*
 * Holds the figures recorded for one data set query as plain mutable fields behind the DBMetric
 * interface: the data set, statement and connection identity, the timings and the result size.
 * Each getter returns exactly what its setter stored, with zero, false or null until set. The only
 * derived value is the total SQL time.
 */
package com.fr.data.impl.measure;

import com.fr.measure.metric.DBMetric;

/**
 * The figures of one data set query, as plain values.
 */
public class DefaultDBMetric implements DBMetric {

    private String dsName;

    private String sql;

    private boolean storeProcedure;

    private String connectionId;

    private String connectionName;

    /**
     * Set by the caller and kept apart from the two durations; getSqlTime adds those durations and
     * does not use this start value.
     */
    private long queryStartTime;

    private long queryTime;

    private long cursorTime;

    private int rowCount;

    private int columnCount;

    public DefaultDBMetric() {
    }

    @Override
    public String getDsName() {
        return dsName;
    }

    @Override
    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void setSql(String sql) {
        this.sql = sql;
    }

    @Override
    public boolean isStoreProcedure() {
        return storeProcedure;
    }

    @Override
    public void setStoreProcedure(boolean storeProcedure) {
        this.storeProcedure = storeProcedure;
    }

    @Override
    public String getConnectionId() {
        return connectionId;
    }

    @Override
    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    @Override
    public String getConnectionName() {
        return connectionName;
    }

    @Override
    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    @Override
    public long getQueryStartTime() {
        return queryStartTime;
    }

    @Override
    public void setQueryStartTime(long queryStartTime) {
        this.queryStartTime = queryStartTime;
    }

    @Override
    public long getQueryTime() {
        return queryTime;
    }

    @Override
    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    @Override
    public long getCursorTime() {
        return cursorTime;
    }

    @Override
    public void setCursorTime(long cursorTime) {
        this.cursorTime = cursorTime;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * @return query time plus cursor time
     */
    @Override
    public long getSqlTime() {
        // Example: a query time of 120 and a cursor time of 30 give 150, in whatever unit the
        // caller stored.
        return queryTime + cursorTime;
    }
}
