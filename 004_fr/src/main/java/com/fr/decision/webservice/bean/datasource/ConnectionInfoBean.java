/*
 * Plain mutable holder for the fields every data connection shares. The connection's own settings
 * sit in connectionData as an opaque string.
 */
package com.fr.decision.webservice.bean.datasource;

/**
 * 数据连接信息, 具体配置以json文本放在connectionData中
 */
public class ConnectionInfoBean {

    private String connectionId;
    private String connectionName;
    private String connectionType;
    private String connectionData;
    private String creator;

    /**
     * Every field starts null. Subclasses such as JDBCConnectionBean reach creator only through
     * the accessors, since the field is private.
     */
    public ConnectionInfoBean() {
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

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * Returned exactly as stored; this class neither parses nor validates the JSON.
     */
    public String getConnectionData() {
        return connectionData;
    }

    public void setConnectionData(String connectionData) {
        this.connectionData = connectionData;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
