/*
 * Persistent record of one dataset query run for a template, in table fine_record_sql. It stores
 * the dataset name, total time, row and column counts and the connection, the same names DBMetric
 * exposes, but not the SQL text, the stored-procedure flag or the split between query and cursor
 * time. build also resolves the template path from the session ID.
 */
package com.fr.log.message;

import com.fr.stable.web.SessionProvider;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.web.core.SessionPoolManager;

/**
 * 模板中数据集查询的记录
 */
@Entity
@Table(name = "fine_record_sql")
public class TemplateSQLMessage extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    @Column(name = "sessionId")
    private String sessionId;

    /**
     * Filled only by build from the session's relative path; otherwise null unless set directly.
     */
    @Column(name = "tname", length = 65536)
    private String tname;

    @Column(name = "dsName")
    private String dsName;

    /**
     * Holds whatever duration the caller passes to build; the record itself does not compute it.
     */
    @Column(name = "sqlTime")
    private long sqlTime;

    @Column(name = "rowCount")
    private int rowCount;

    @Column(name = "columnCount")
    private int columnCount;

    @Column(name = "connectionId")
    private String connectionId;

    @Column(name = "connectionName")
    private String connectionName;

    public TemplateSQLMessage() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getDsName() {
        return dsName;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public long getSqlTime() {
        return sqlTime;
    }

    public void setSqlTime(long sqlTime) {
        this.sqlTime = sqlTime;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public static TemplateSQLMessage build(String sessionID, String dsName, long sqlTime, int rowCount, int columnCount,
                                           String connectionId, String connectionName) {
        TemplateSQLMessage message = new TemplateSQLMessage();
        message.sessionId = sessionID;
        message.dsName = dsName;
        message.sqlTime = sqlTime;
        message.rowCount = rowCount;
        message.columnCount = columnCount;
        message.connectionId = connectionId;
        message.connectionName = connectionName;
        // A null or empty session ID, or one not found in the session pool, leaves tname null
        // while sessionId is still stored as given.
        if (sessionID != null && !sessionID.isEmpty()) {
            SessionProvider session = SessionPoolManager.getSessionIDInfor(sessionID, SessionProvider.class);
            if (session != null) {
                message.tname = session.getRelativePath();
            }
        }
        return message;
    }
}
