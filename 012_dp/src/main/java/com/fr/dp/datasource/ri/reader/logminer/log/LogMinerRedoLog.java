/*
 * Copies one row of a LogMiner contents query into a serializable value object, reading every
 * column by name in the constructor and exposing the values through getters. Only the redo SQL and
 * the thread can change after construction. It also builds composite keys by joining rsid, ssn and
 * rowId, and it renders itself as JSON.
 */
package com.fr.dp.datasource.ri.reader.logminer.log;

import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.TimeUtil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LogMinerRedoLog implements Serializable {
    private String xid;
    private String scn;
    private String segOwner;
    private String tableName;
    private String redoSql;
    private String timestamp;
    private String rsid;
    private String ssn;
    private String status;
    private String rowId;
    private int operation_code;
    private int csf;
    private String info;
    private String thread;

    /**
     * Reads from the cursor's current row, so the caller must already have moved the ResultSet
     * onto a row with next().
     */
    public LogMinerRedoLog(ResultSet resultSet) throws SQLException {
        this.xid = resultSet.getString("xid");
        this.scn = resultSet.getString("scn");
        this.segOwner = resultSet.getString("seg_owner");
        this.tableName = resultSet.getString("table_name");
        this.redoSql = resultSet.getString("sql_redo");
        // The timestamp column is turned into epoch milliseconds and passed to TimeUtil.format, so
        // the field holds the formatted text rather than the SQL value. The column must be
        // non-null because getTime is called on it directly.
        this.timestamp = TimeUtil.format(resultSet.getTimestamp("timestamp").getTime());
        this.rsid = resultSet.getString("rs_id");
        this.ssn = resultSet.getString("ssn");
        this.status = resultSet.getString("status");
        this.rowId = resultSet.getString("row_id");
        // Under JDBC, getInt returns 0 for a SQL NULL, so a missing operation code or csf is
        // stored as 0.
        this.operation_code = resultSet.getInt("operation_code");
        this.csf = resultSet.getInt("csf");
        this.info = resultSet.getString("info");
        this.thread = resultSet.getString("thread#");
    }

    public String getXid() {
        return xid;
    }

    public String getScn() {
        return scn;
    }


    public String getSegOwner() {
        return segOwner;
    }

    public String getTableName() {
        return tableName;
    }

    public String getRedoSql() {
        return redoSql;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getRsid() {
        return rsid;
    }

    public String getSsn() {
        return ssn;
    }

    public String getStatus() {
        return status;
    }

    public String getRowId() {
        return rowId;
    }

    public int getOperation_code() {
        return operation_code;
    }

    public int getCsf() {
        return csf;
    }

    public void setRedoSql(String redoSql) {
        this.redoSql = redoSql;
    }

    public String getRsidSsn() {
        return getRsidSsn(rsid, ssn);
    }

    /**
     * Joins the parts with no separator, so rsid "R1" and ssn "0" give "R10", and a null part
     * appears as the text "null".
     */
    public String getRsidSsn(String rsid, String ssn) {
        return rsid + ssn;
    }

    public String getRsIdSsnRowId() {
        return getRsIdSsnRowId(rsid, ssn, rowId);
    }

    /**
     * Uses the same plain concatenation as getRsidSsn, with the row id appended as a third part.
     */
    public String getRsIdSsnRowId(String rsId, String ssn, String rowId) {
        return rsId + ssn + rowId;
    }

    public String getInfo() {
        return info;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    @Override
    public String toString() {
        return JsonUtil.toJsonString(this);
    }
}
