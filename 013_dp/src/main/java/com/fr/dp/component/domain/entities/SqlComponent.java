/*
 * Describes a SQL step against a named data source, with the statement held in a DataBaseConfig.
 * Encryption, decryption, rendering and part of validation are delegated to that config.
 * executeRender returns a new component with the id, name, database name and rendered config.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.component.infrastructure.check.ComponentCheckUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.entity.DataBaseConfig;
import com.fr.dp.devwork.entity.SQLConfig;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * SQL脚本组件
 *
 */
public class SqlComponent extends AbstractComponent implements Serializable {

    private String datasourceType;

    private String dbName;

    private DataBaseConfig dataBaseConfig;

    public SqlComponent() {

    }

    public SqlComponent(String id) {
        this.setId(id);
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * There is no separate sql field: the text replaces the whole dataBaseConfig with a new
     * SQLConfig, dropping any earlier config.
     */
    public void setSql(String sql) {
        this.dataBaseConfig = new SQLConfig(sql);
    }

    public String getDatasourceType() {
        return datasourceType;
    }

    public void setDatasourceType(String datasourceType) {
        this.datasourceType = datasourceType;
    }

    public DataBaseConfig getDataBaseConfig() {
        return dataBaseConfig;
    }

    public void setDataBaseConfig(DataBaseConfig dataBaseConfig) {
        this.dataBaseConfig = dataBaseConfig;
    }

    @Override
    public void decrypt(String decryptType) {
        // dataBaseConfig must be set before encryption or decryption is called.
        dataBaseConfig.decrypt(decryptType);
    }

    @Override
    public void encrypt(String encryptType) {
        dataBaseConfig.encrypt(encryptType);
    }

    @Override
    public Component executeRender(List<DPParam> params) {
        SqlComponent renderedComponent = new SqlComponent();
        renderedComponent.setId(id);
        renderedComponent.setName(name);
        renderedComponent.setDbName(dbName);
        // datasourceType is not copied to the rendered copy, and dataBaseConfig must be non-null
        // here.
        renderedComponent.setDataBaseConfig(dataBaseConfig.executeRender(params));
        return renderedComponent;
    }

    @Override
    public void executeCheck(BuildLog workBuildLog) {
        List<ValidityResult> results = new ArrayList<>();
        DevCheckUtils.idCheck(this.getId(), results);
        // The data source check sees both the type and the database name. The config check runs
        // only when a config is present, and all results go into one error log.
        DevCheckUtils.dataSourcesCheck(this.getDatasourceType(), this.getDbName(), results);
        if (dataBaseConfig != null) {
            dataBaseConfig.executeCheck(results);
        }
        ComponentCheckUtils.buildErrorLogOfComponent(results, this.getName(), workBuildLog);
    }
}
