/*
 * Extends the inherited connection-check result with two maps for data development imports: one
 * from a string key to a list of node names, and one from a string key to a data source type
 * string, both set and read through plain accessors.
 */
package com.fr.dp.transfer.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.ConnectionCheckResult;

import java.util.List;
import java.util.Map;

public class DataDevConnectionCheckResult extends ConnectionCheckResult {
    private Map<String, List<String>> nodeNameInfo;
    private Map<String, String> dsTypeInfo;

    public Map<String, List<String>> getNodeNameInfo() {
        return nodeNameInfo;
    }

    public void setNodeNameInfo(Map<String, List<String>> nodeNameInfo) {
        this.nodeNameInfo = nodeNameInfo;
    }

    public Map<String, String> getDsTypeInfo() {
        return dsTypeInfo;
    }

    public void setDsTypeInfo(Map<String, String> dsTypeInfo) {
        this.dsTypeInfo = dsTypeInfo;
    }
}
