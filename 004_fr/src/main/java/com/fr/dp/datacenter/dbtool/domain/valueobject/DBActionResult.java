/*
 * Holds the outcome of one database action: affected rows, start and finish times, an optional
 * result set, error text, status and the SQL. In JSON the result set is written as "resultset",
 * and it and sql are left out when null. copyWithoutData and equalsWithoutData let callers keep or
 * compare results with the row data stripped.
 */
package com.fr.dp.datacenter.dbtool.domain.valueobject;

import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * 数据库操作结果
 */
public class DBActionResult {

    // 执行SQL影响的记录数
    private long rows;

    private long startTime;

    private long finishTime;

    /**
     * Written as "resultset" and only when not null; it is the one field that copyWithoutData and
     * equalsWithoutData leave out.
     */
    private DBResultSetBean resultSet;

    private String sqlError;

    private String status;

    private String sql;

    public long getRows() {
        return rows;
    }

    public void setRows(long rows) {
        this.rows = rows;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("resultset")
    public DBResultSetBean getResultSet() {
        return resultSet;
    }

    public void setResultSet(DBResultSetBean resultSet) {
        this.resultSet = resultSet;
    }

    public String getSqlError() {
        return sqlError;
    }

    public void setSqlError(String sqlError) {
        this.sqlError = sqlError;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Copies every field except resultSet, so the copy is serialized with no resultset property at
     * all.
     */
    @JsonIgnore
    public DBActionResult copyWithoutData() {
        DBActionResult result = new DBActionResult();
        result.rows = rows;
        result.startTime = startTime;
        result.finishTime = finishTime;
        result.sqlError = sqlError;
        result.status = status;
        result.sql = sql;
        return result;
    }

    /**
     * Two nulls count as equal and one null as unequal; the result set is not compared. For
     * example, two results with the same rows, times, SQL, status and error but different data
     * pages compare equal.
     */
    public static boolean equalsWithoutData(DBActionResult a, DBActionResult b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.rows == b.rows
                && a.startTime == b.startTime
                && a.finishTime == b.finishTime
                && StringUtils.equals(a.sql, b.sql)
                && StringUtils.equals(a.status, b.status)
                && StringUtils.equals(a.sqlError, b.sqlError);
    }
}
