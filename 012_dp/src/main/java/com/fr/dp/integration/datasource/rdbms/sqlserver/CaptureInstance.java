/*
 * Holds one capture instance row of a source table as read from cdc.change_tables: its change
 * table name, capture instance name, creation time and start LSN.
 * SqlServerCdcIntegrationUtils.getAllCaptureInstances creates one per result row, fills it through
 * the setters and groups the objects per table. The class does no checks, so any field that is
 * never set stays null.
 */
package com.fr.dp.integration.datasource.rdbms.sqlserver;

import java.sql.Timestamp;

/**
 * <a href="https://docs.microsoft.com/en-us/sql/relational-databases/system-tables/cdc-capture-instance-ct-transact-sql?view=sql-server-ver15">sql server change table</a>
 * sql server source table的捕获实例信息
 */
public class CaptureInstance {
    //变更表名称，dbo_xxx_CT
    private String changeTableName;
    //捕获实例的名称
    private String captureInstanceName;
    //创建时间
    private Timestamp createDate;
    //用于忽略早于此捕获实例的所有更改的最低log sequence number (LSN)。
    //NULL表示忽略所有更改。
    private Lsn startLsn;

    public String getChangeTableName() {
        return changeTableName;
    }

    public void setChangeTableName(String changeTableName) {
        this.changeTableName = changeTableName;
    }

    public String getCaptureInstanceName() {
        return captureInstanceName;
    }

    public void setCaptureInstanceName(String captureInstanceName) {
        this.captureInstanceName = captureInstanceName;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public Lsn getStartLsn() {
        return startLsn;
    }

    public void setStartLsn(Lsn startLsn) {
        this.startLsn = startLsn;
    }
}
