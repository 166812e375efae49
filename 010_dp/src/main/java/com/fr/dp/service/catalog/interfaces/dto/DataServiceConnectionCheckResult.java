package com.fr.dp.service.catalog.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.ConnectionCheckResult;

import java.util.Map;

/**
 * Connection check result of an imported data service API. connectionInfo holds
 * "connectionName" and "connectionType" of the API's connection, or nothing if it has none.
 */
public class DataServiceConnectionCheckResult extends ConnectionCheckResult {

    private Map<String, String> connectionInfo;

    public Map<String, String> getConnectionInfo() {
        return connectionInfo;
    }

    public void setConnectionInfo(Map<String, String> connectionInfo) {
        this.connectionInfo = connectionInfo;
    }
}
