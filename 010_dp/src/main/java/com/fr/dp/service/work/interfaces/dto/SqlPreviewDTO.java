/*
 * Request for a SQL preview: data source type, connection name, database config and a list of
 * parameter maps. As an AuthEntity it reports the connection name as its auth id, so permission
 * checks apply to the connection.
 */
package com.fr.dp.service.work.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.devwork.entity.DataBaseConfig;

import java.util.List;
import java.util.Map;

public class SqlPreviewDTO implements AuthEntity {
    private String dsType;
    private String connName;
    private DataBaseConfig dataBaseConfig;
    /**
     * Each parameter is a string-to-string map; this class does not fix its keys.
     */
    private List<Map<String, String>> params;

    public SqlPreviewDTO() {
    }

    public String getDsType() {
        return dsType;
    }

    public String getConnName() {
        return connName;
    }

    public List<Map<String, String>> getParams() {
        return params;
    }

    public void setDsType(String dsType) {
        this.dsType = dsType;
    }

    public void setConnName(String connName) {
        this.connName = connName;
    }

    public DataBaseConfig getDataBaseConfig() {
        return dataBaseConfig;
    }

    public void setDataBaseConfig(DataBaseConfig dataBaseConfig) {
        this.dataBaseConfig = dataBaseConfig;
    }

    public void setParams(List<Map<String, String>> params) {
        this.params = params;
    }

    @Override
    public String getAuthId() {
        return getConnName();
    }
}
