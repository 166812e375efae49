/*
 * Plain bean that pairs a connection id with the value naming who holds its edit lock; both fields
 * start null and are filled through setters.
 */
package com.fr.decision.webservice.bean.connection;

/**
 * 数据连接的编辑锁状态
 */
public class ConnectionStatus {

    private String connectionId;
    private String lockedBy;

    public ConnectionStatus() {
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }
}
