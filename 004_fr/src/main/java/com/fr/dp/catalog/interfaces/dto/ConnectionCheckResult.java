/*
 * Check result of type "connection" that carries a map from connection type to connection
 * information; the map is null until setDsTypeToName is called.
 */
package com.fr.dp.catalog.interfaces.dto;

import java.util.Map;

public class ConnectionCheckResult extends BaseCheckResult {

    //类型(odbc/jdbc/dblink) ->连接信息
    private Map<String, String> dsTypeToName;

    @Override
    public String getType() {
        return "connection";
    }

    public Map<String, String> getDsTypeToName() {
        return dsTypeToName;
    }

    public void setDsTypeToName(Map<String, String> dsTypeToName) {
        this.dsTypeToName = dsTypeToName;
    }
}
