package com.fr.dp.catalog.application.dto;

import com.fr.dp.catalog.interfaces.dto.ConnectionCheckResult;

import java.util.Map;

/**
 * Connection check result of an imported pipeline task: the connection name and type of the
 * "source" and of the "target".
 */
public class PipeConnectionCheckResult extends ConnectionCheckResult {

    private Map<String, ConnectionInfo> connectionInfoMap;

    public Map<String, ConnectionInfo> getConnectionInfoMap() {
        return connectionInfoMap;
    }

    public void setConnectionInfoMap(Map<String, ConnectionInfo> connectionInfoMap) {
        this.connectionInfoMap = connectionInfoMap;
    }

    /**
     * Name and type of one connection; either may be empty when the import does not carry it.
     */
    public static class ConnectionInfo {

        private String connectionName;

        private String connectionType;

        public ConnectionInfo() {
        }

        public ConnectionInfo(String connectionName, String connectionType) {
            this.connectionName = connectionName;
            this.connectionType = connectionType;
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
    }
}
